/*
 * Dispatches a reduction call (one value plus two boolean flags that are passed through) to the
 * handler in UnaryArithmeticReduceNode that fits the value's kind: R NULL, int, double, logical,
 * complex or string scalars, the matching R vectors, foreign interop arrays, other foreign
 * objects, and a fallback. executeReduce reads the bit set in state_ and tries each active case in
 * a fixed order. On a miss it calls executeAndSpecialize, which, under the node lock, picks the
 * first case whose guards hold, records it in state_ (and, for cached cases, in a chain of child
 * nodes), and then runs it. The cached chains are keyed by VectorAccess or InteropLibrary and
 * capped by DSLConfig sizes. When a chain is full, a bit is set in exclude_, the chain is dropped,
 * and the generic case takes over for good.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.ops.BinaryArithmeticFactory;

import java.util.concurrent.locks.Lock;

/**
 * Node whose behaviour grows with the inputs it has seen; it starts with no active case and only
 * gains cases, apart from cached cases that executeAndSpecialize swaps out for their generic form.
 */
@GeneratedBy(UnaryArithmeticReduceNode.class)
public final class UnaryArithmeticReduceNodeGen extends UnaryArithmeticReduceNode {

    /**
     * Serves both the uncached InteropLibrary used on generic foreign paths and the per-receiver
     * libraries created for cached foreign entries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bits 0 to 21 each mark one active case, from 0x1 (NULL as int) up to 0x200000 (fallback).
     * Bits 22 to 31 hold two-bit implicit-cast codes for the int, logical, double, complex and
     * string vector cases, at shifts 22, 24, 26, 28 and 30. It is volatile so the unlocked fast
     * path sees writes made under the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bits of cached cases that were replaced by their generic forms: 0x1 int, 0x2 double, 0x4
     * foreign array, 0x8 foreign non-array, 0x10 logical. The shown code only ever ORs bits in, so
     * exclusion is permanent.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Profiles for the scalar double case; executeAndSpecialize assigns them before it publishes
     * bit 0x8, so the fast path never reads them as null.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile double1_finiteProfile_;
    @CompilerDirectives.CompilationFinal private ConditionProfile double1_isInfiniteProfile_;
    /**
     * Head of the int vector cache chain; each new entry links to the old head, so the newest
     * entry is tried first.
     */
    @Child private IntCachedData intCached_cache;
    @Child private LogicalCachedData logicalCached_cache;
    @Child private DoubleCachedData doubleCached_cache;
    /**
     * Profiles for the generic double vector case, set before bit 0x1000 is published.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile doubleGeneric_finiteProfile_;
    @CompilerDirectives.CompilationFinal private ConditionProfile doubleGeneric_isInfiniteProfile_;
    /**
     * Chain of cached entries for foreign arrays, each holding its own converter, recursive
     * reducer and receiver-specific library.
     */
    @Child private ForeignVector0Data foreignVector0_cache;
    /**
     * Children shared by the uncached foreign-array case (bit 0x40000); they are created once when
     * that case is first chosen.
     */
    @Child private ConvertForeignObjectNode foreignVector1_convertForeign_;
    @Child private UnaryArithmeticReduceNode foreignVector1_recursive_;
    /**
     * Chain of cached entries for foreign objects that are not arrays, each holding a
     * receiver-specific library.
     */
    @Child private ForeignVector2Data foreignVector2_cache;

    private UnaryArithmeticReduceNodeGen(ReduceSemantics semantics, BinaryArithmeticFactory factory) {
        super(semantics, factory);
    }

    @Override
    @ExplodeLoop
    public Object executeReduce(Object arg0Value, boolean arg1Value, boolean arg2Value) {
        // Reads the volatile field once, so every test in this call sees the same snapshot even if
        // another thread specializes at the same time.
        int state = state_;
        // The mask 0x3fffff covers the 22 case bits; zero means the node is still uninitialized
        // and goes straight to specialization.
        if ((state & 0x3fffff) != 0 /* is-active executeReduce(Object, boolean, boolean) */) {
            // Mask 0x3 covers both NULL cases. Only the one that matches semantics.isNullInt() is
            // ever activated, which the asserts below check.
            if ((state & 0x3 /* is-active RNull */) != 0 && RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                if ((state & 0x1 /* is-active doInt(RNull, boolean, boolean) */) != 0) {
                    assert semantics.isNullInt();
                    return doInt(arg0Value_, arg1Value, arg2Value);
                }
                if ((state & 0x2 /* is-active doDouble(RNull, boolean, boolean) */) != 0) {
                    assert !semantics.isNullInt();
                    return doDouble(arg0Value_, arg1Value, arg2Value);
                }
            }
            if ((state & 0x4 /* is-active doInt(int, boolean, boolean) */) != 0 && arg0Value instanceof Integer) {
                int arg0Value_ = (int) ((Integer) arg0Value);
                return doInt(arg0Value_, arg1Value, arg2Value);
            }
            // The profiles are passed in from the fields so that branch statistics persist across
            // calls of this node.
            if ((state & 0x8 /* is-active doDouble(double, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}) */) != 0 && arg0Value instanceof Double) {
                double arg0Value_ = (double) ((Double) arg0Value);
                return doDouble(arg0Value_, arg1Value, arg2Value, double1_finiteProfile_, double1_isInfiniteProfile_);
            }
            if ((state & 0x10 /* is-active doLogical(byte, boolean, boolean) */) != 0 && arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) ((Byte) arg0Value);
                return doLogical(arg0Value_, arg1Value, arg2Value);
            }
            if ((state & 0x20 /* is-active doComplex(RComplex, boolean, boolean) */) != 0 && arg0Value instanceof RComplex) {
                RComplex arg0Value_ = (RComplex) ((RComplex) arg0Value);
                // executeAndSpecialize activates bit 0x20 only when supportComplex holds, so this
                // assert restates that guard.
                assert supportComplex;
                return doComplex(arg0Value_, arg1Value, arg2Value);
            }
            if ((state & 0x40 /* is-active doString(String, boolean, boolean) */) != 0 && arg0Value instanceof String) {
                String arg0Value_ = (String) ((String) arg0Value);
                assert supportString;
                return doString(arg0Value_, arg1Value, arg2Value);
            }
            // The two-bit code extracted from bits 22 to 23 limits which implicit conversions are
            // accepted to those seen so far. For example, if state is 0x00400180, then (state &
            // 0xc00000) >>> 22 gives 1, and only the conversion recorded as code 1 is tried.
            if ((state & 0x180) != 0 /* is-active doIntCached(RIntVector, boolean, boolean, VectorAccess) || doIntGeneric(RIntVector, boolean, boolean) */ && RTypesGen.isImplicitRIntVector((state & 0xc00000) >>> 22, arg0Value)) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector((state & 0xc00000) >>> 22, arg0Value);
                if ((state & 0x80 /* is-active doIntCached(RIntVector, boolean, boolean, VectorAccess) */) != 0) {
                    // Takes the first entry whose VectorAccess supports the vector. The chain
                    // length is capped by the cache size, which lets @ExplodeLoop unroll this loop
                    // in compiled code.
                    for (IntCachedData s8_ = intCached_cache; s8_ != null; s8_ = s8_.next_) {
                        if (s8_.access_.supports(arg0Value_)) {
                            return doIntCached(arg0Value_, arg1Value, arg2Value, s8_.access_);
                        }
                    }
                }
                // Reached when no cached entry matched or the cached case is gone; the generic
                // handler accepts any int vector.
                if ((state & 0x100 /* is-active doIntGeneric(RIntVector, boolean, boolean) */) != 0) {
                    return doIntGeneric(arg0Value_, arg1Value, arg2Value);
                }
            }
            if ((state & 0x600) != 0 /* is-active doLogicalCached(RLogicalVector, boolean, boolean, VectorAccess) || doLogicalGeneric(RLogicalVector, boolean, boolean) */ && RTypesGen.isImplicitRLogicalVector((state & 0x3000000) >>> 24, arg0Value)) {
                RLogicalVector arg0Value_ = RTypesGen.asImplicitRLogicalVector((state & 0x3000000) >>> 24, arg0Value);
                if ((state & 0x200 /* is-active doLogicalCached(RLogicalVector, boolean, boolean, VectorAccess) */) != 0) {
                    for (LogicalCachedData s10_ = logicalCached_cache; s10_ != null; s10_ = s10_.next_) {
                        if (s10_.access_.supports(arg0Value_)) {
                            return doLogicalCached(arg0Value_, arg1Value, arg2Value, s10_.access_);
                        }
                    }
                }
                if ((state & 0x400 /* is-active doLogicalGeneric(RLogicalVector, boolean, boolean) */) != 0) {
                    return doLogicalGeneric(arg0Value_, arg1Value, arg2Value);
                }
            }
            // Same pattern as the int vectors, with the double cast code taken from bits 26 to 27.
            // Each cached entry carries its own pair of profiles.
            if ((state & 0x1800) != 0 /* is-active doDoubleCached(RDoubleVector, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}, VectorAccess) || doDoubleGeneric(RDoubleVector, boolean, boolean, ConditionProfile, ConditionProfile) */ && RTypesGen.isImplicitRDoubleVector((state & 0xc000000) >>> 26, arg0Value)) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0xc000000) >>> 26, arg0Value);
                if ((state & 0x800 /* is-active doDoubleCached(RDoubleVector, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}, VectorAccess) */) != 0) {
                    for (DoubleCachedData s12_ = doubleCached_cache; s12_ != null; s12_ = s12_.next_) {
                        if (s12_.access_.supports(arg0Value_)) {
                            return doDoubleCached(arg0Value_, arg1Value, arg2Value, s12_.finiteProfile_, s12_.isInfiniteProfile_, s12_.access_);
                        }
                    }
                }
                if ((state & 0x1000 /* is-active doDoubleGeneric(RDoubleVector, boolean, boolean, ConditionProfile, ConditionProfile) */) != 0) {
                    return doDoubleGeneric(arg0Value_, arg1Value, arg2Value, doubleGeneric_finiteProfile_, doubleGeneric_isInfiniteProfile_);
                }
            }
            // There is no cached variant for complex vectors; one bit and the cast code in bits 28
            // to 29 are enough.
            if ((state & 0x2000 /* is-active doComplexVector(RComplexVector, boolean, boolean) */) != 0 && RTypesGen.isImplicitRComplexVector((state & 0x30000000) >>> 28, arg0Value)) {
                RComplexVector arg0Value_ = RTypesGen.asImplicitRComplexVector((state & 0x30000000) >>> 28, arg0Value);
                assert supportComplex;
                return doComplexVector(arg0Value_, arg1Value, arg2Value);
            }
            // The three string vector cases are split by length (0, 1, more than 1). Together they
            // cover every length, and at most one of them matches a given vector.
            if ((state & 0x1c000) != 0 /* is-active doStringVectorEmpty(RStringVector, boolean, boolean) || doStringVectorOneElem(RStringVector, boolean, boolean) || doStringVector(RStringVector, boolean, boolean) */ && RTypesGen.isImplicitRStringVector((state & 0xc0000000) >>> 30, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0xc0000000) >>> 30, arg0Value);
                if ((state & 0x4000 /* is-active doStringVectorEmpty(RStringVector, boolean, boolean) */) != 0) {
                    assert supportString;
                    if (arg0Value_.getLength() == 0) {
                        return doStringVectorEmpty(arg0Value_, arg1Value, arg2Value);
                    }
                }
                if ((state & 0x8000 /* is-active doStringVectorOneElem(RStringVector, boolean, boolean) */) != 0) {
                    assert supportString;
                    if (arg0Value_.getLength() == 1) {
                        return doStringVectorOneElem(arg0Value_, arg1Value, arg2Value);
                    }
                }
                if ((state & 0x10000 /* is-active doStringVector(RStringVector, boolean, boolean) */) != 0) {
                    assert supportString;
                    if (arg0Value_.getLength() > 1) {
                        return doStringVector(arg0Value_, arg1Value, arg2Value);
                    }
                }
            }
            // Mask 0x1e0000 covers four foreign cases: cached and uncached for arrays, cached and
            // uncached for non-array foreign objects.
            if ((state & 0x1e0000) != 0 /* is-active doForeignVector(TruffleObject, boolean, boolean, ConvertForeignObjectNode, UnaryArithmeticReduceNode, InteropLibrary) || doForeignVector(TruffleObject, boolean, boolean, ConvertForeignObjectNode, UnaryArithmeticReduceNode, InteropLibrary) || doForeignVector(TruffleObject, boolean, boolean, InteropLibrary) || doForeignVector(TruffleObject, boolean, boolean, InteropLibrary) */ && arg0Value instanceof TruffleObject) {
                TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                if ((state & 0x20000 /* is-active doForeignVector(TruffleObject, boolean, boolean, ConvertForeignObjectNode, UnaryArithmeticReduceNode, InteropLibrary) */) != 0) {
                    for (ForeignVector0Data s18_ = foreignVector0_cache; s18_ != null; s18_ = s18_.next_) {
                        // accepts is checked first because a cached library may only be used for a
                        // receiver it was created for.
                        if (s18_.interop_.accepts(arg0Value_) && ConvertForeignObjectNode.isForeignArray(arg0Value_, s18_.interop_)) {
                            return doForeignVector(arg0Value_, arg1Value, arg2Value, s18_.convertForeign_, s18_.recursive_, s18_.interop_);
                        }
                    }
                }
                if ((state & 0x40000 /* is-active doForeignVector(TruffleObject, boolean, boolean, ConvertForeignObjectNode, UnaryArithmeticReduceNode, InteropLibrary) */) != 0) {
                    // Makes this node the current encapsulating node while the uncached library
                    // runs, so interop calls have a location; the finally block restores the
                    // previous node.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        {
                            InteropLibrary foreignVector1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (ConvertForeignObjectNode.isForeignArray(arg0Value_, foreignVector1_interop__)) {
                                // Runs the handler behind a Truffle boundary, keeping the uncached
                                // interop work out of compiled code.
                                return foreignVector1Boundary(state, arg0Value_, arg1Value, arg2Value);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0x80000 /* is-active doForeignVector(TruffleObject, boolean, boolean, InteropLibrary) */) != 0) {
                    for (ForeignVector2Data s20_ = foreignVector2_cache; s20_ != null; s20_ = s20_.next_) {
                        // The guards repeat the specialization's rule: the library accepts the
                        // receiver, the object is foreign, and it is not an array.
                        if (s20_.interop_.accepts(arg0Value_) && RRuntime.isForeignObject(arg0Value_) && !ConvertForeignObjectNode.isForeignArray(arg0Value_, s20_.interop_)) {
                            return doForeignVector(arg0Value_, arg1Value, arg2Value, s20_.interop_);
                        }
                    }
                }
                if ((state & 0x100000 /* is-active doForeignVector(TruffleObject, boolean, boolean, InteropLibrary) */) != 0) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The uncached non-array case needs the same foreign-object test as the
                        // cached one; a TruffleObject that fails it falls through to the fallback
                        // check.
                        if (RRuntime.isForeignObject(arg0Value_)) {
                            InteropLibrary foreignVector3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!ConvertForeignObjectNode.isForeignArray(arg0Value_, foreignVector3_interop__)) {
                                return foreignVector3Boundary(state, arg0Value_, arg1Value, arg2Value);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // The fallback runs only if fallbackGuard_ finds that none of the other cases' guards
            // could accept the value.
            if ((state & 0x200000) != 0 /* is-active doFallback(Object, boolean, boolean) */ && fallbackGuard_(state, arg0Value, arg1Value, arg2Value)) {
                return doFallback(arg0Value, arg1Value, arg2Value);
            }
        }
        // No active case matched, so compiled code that relied on the current state is invalidated
        // before the node is specialized again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    @CompilerDirectives.TruffleBoundary
    private Object foreignVector1Boundary(int state, TruffleObject arg0Value_, boolean arg1Value, boolean arg2Value) {
        InteropLibrary foreignVector1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return doForeignVector(arg0Value_, arg1Value, arg2Value, foreignVector1_convertForeign_, foreignVector1_recursive_, foreignVector1_interop__);
    }

    @CompilerDirectives.TruffleBoundary
    private Object foreignVector3Boundary(int state, TruffleObject arg0Value_, boolean arg1Value, boolean arg2Value) {
        InteropLibrary foreignVector3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return doForeignVector(arg0Value_, arg1Value, arg2Value, foreignVector3_interop__);
    }

    /**
     * Repeats the other cases' guards in the same order and returns false on any match. Vector
     * tests use the cast-free forms here, so every possible implicit conversion is checked, not
     * only the ones recorded in state.
     */
    private boolean fallbackGuard_(int state, Object arg0Value, boolean arg1Value, boolean arg2Value) {
        if (RTypes.isRNull(arg0Value)) {
            if ((state & 0x1 /* is-active doInt(RNull, boolean, boolean) */) == 0) {
                assert semantics.isNullInt();
                return false;
            }
            if ((state & 0x2 /* is-active doDouble(RNull, boolean, boolean) */) == 0) {
                assert !semantics.isNullInt();
                return false;
            }
        }
        if (arg0Value instanceof String) {
            assert supportString;
            return false;
        }
        if (RTypesGen.isImplicitRIntVector(arg0Value)) {
            return false;
        }
        if (RTypesGen.isImplicitRLogicalVector(arg0Value)) {
            return false;
        }
        if (RTypesGen.isImplicitRDoubleVector(arg0Value)) {
            return false;
        }
        if (RTypesGen.isImplicitRComplexVector(arg0Value)) {
            assert supportComplex;
            return false;
        }
        // The three length tests together cover every length, so any value convertible to a string
        // vector yields false here.
        if (RTypesGen.isImplicitRStringVector(arg0Value)) {
            RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(arg0Value);
            assert supportString;
            if (arg0Value_.getLength() == 0) {
                return false;
            }
            RStringVector arg0Value_1 = RTypesGen.asImplicitRStringVector(arg0Value);
            assert supportString;
            if (arg0Value_1.getLength() == 1) {
                return false;
            }
            RStringVector arg0Value_2 = RTypesGen.asImplicitRStringVector(arg0Value);
            assert supportString;
            if (arg0Value_2.getLength() > 1) {
                return false;
            }
        }
        // Foreign arrays, and foreign objects that are not arrays, belong to the foreign cases. A
        // TruffleObject that is neither can still reach the fallback.
        if (arg0Value instanceof TruffleObject) {
            TruffleObject arg0Value_ = (TruffleObject) arg0Value;
            if (ConvertForeignObjectNode.isForeignArray(arg0Value_, (InteropLibrary) INTEROP_LIBRARY_.getUncached())) {
                return false;
            }
            TruffleObject arg0Value_1 = (TruffleObject) arg0Value;
            if (RRuntime.isForeignObject(arg0Value_1)) {
                if (!ConvertForeignObjectNode.isForeignArray(arg0Value_1, (InteropLibrary) INTEROP_LIBRARY_.getUncached())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Chooses and activates the first case whose guards accept the value, then runs it. The order
     * of the checks matches the fast path in executeReduce, so later calls take the same route.
     */
    private Object executeAndSpecialize(Object arg0Value, boolean arg1Value, boolean arg2Value) {
        Lock lock = getLock();
        // hasLock records whether the finally block still has to unlock. Every successful path
        // unlocks before calling its handler, so no handler runs while holding the lock.
        boolean hasLock = true;
        lock.lock();
        // Reads state and exclude again after taking the lock, so changes made by another thread
        // that specialized first are seen.
        int state = state_;
        int exclude = exclude_;
        try {
            if (RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                if (semantics.isNullInt()) {
                    // Writes the new bit set to both the local copy and the volatile field. Later
                    // updates in this call build on the local value.
                    state_ = state = state | 0x1 /* add-active doInt(RNull, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(arg0Value_, arg1Value, arg2Value);
                }
                if (!semantics.isNullInt()) {
                    state_ = state = state | 0x2 /* add-active doDouble(RNull, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(arg0Value_, arg1Value, arg2Value);
                }
            }
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) ((Integer) arg0Value);
                state_ = state = state | 0x4 /* add-active doInt(int, boolean, boolean) */;
                lock.unlock();
                hasLock = false;
                return doInt(arg0Value_, arg1Value, arg2Value);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) ((Double) arg0Value);
                // The profiles are assigned before the state write that publishes bit 0x8, so any
                // reader that sees the bit also sees the profiles.
                double1_finiteProfile_ = ConditionProfile.createBinaryProfile();
                double1_isInfiniteProfile_ = ConditionProfile.createBinaryProfile();
                state_ = state = state | 0x8 /* add-active doDouble(double, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}) */;
                lock.unlock();
                hasLock = false;
                return doDouble(arg0Value_, arg1Value, arg2Value, double1_finiteProfile_, double1_isInfiniteProfile_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) ((Byte) arg0Value);
                state_ = state = state | 0x10 /* add-active doLogical(byte, boolean, boolean) */;
                lock.unlock();
                hasLock = false;
                return doLogical(arg0Value_, arg1Value, arg2Value);
            }
            if (arg0Value instanceof RComplex) {
                RComplex arg0Value_ = (RComplex) ((RComplex) arg0Value);
                // When supportComplex is false, an RComplex is not handled here and falls through
                // to the later checks, and in the end to the fallback.
                if (supportComplex) {
                    state_ = state = state | 0x20 /* add-active doComplex(RComplex, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doComplex(arg0Value_, arg1Value, arg2Value);
                }
            }
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) ((String) arg0Value);
                if (supportString) {
                    state_ = state = state | 0x40 /* add-active doString(String, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doString(arg0Value_, arg1Value, arg2Value);
                }
            }
            int rIntVectorCast0;
            // specializeImplicitRIntVector returns a nonzero code naming the conversion that
            // applies, or 0 when the value cannot become an int vector.
            if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(arg0Value)) != 0) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, arg0Value);
                // Once bit 0x1 of exclude is set, the cache is skipped and control goes straight
                // to the generic int case below.
                if ((exclude & 0x1) == 0 /* is-not-excluded doIntCached(RIntVector, boolean, boolean, VectorAccess) */) {
                    int count8_ = 0;
                    IntCachedData s8_ = intCached_cache;
                    if ((state & 0x80 /* is-active doIntCached(RIntVector, boolean, boolean, VectorAccess) */) != 0) {
                        // Walks the existing chain; count8_ ends equal to the chain length when no
                        // entry supports the vector.
                        while (s8_ != null && !s8_.access_.supports(arg0Value_)) {
                            s8_ = s8_.next_;
                            count8_++;
                        }
                    }
                    if (s8_ == null) {
                        {
                            // Creates and adopts an access node for this vector's layout before
                            // testing whether it supports the vector.
                            VectorAccess access__ = (VectorAccess) super.insert(arg0Value_.access());
                            // The chain only grows while it is below the configured size. For
                            // example, with a size of 3 and three non-matching entries, count8_ is
                            // 3, no entry is added, s8_ stays null, and the code switches to the
                            // generic case.
                            if (access__.supports(arg0Value_) && count8_ < (DSLConfig.getVectorAccessCacheSize())) {
                                s8_ = (IntCachedData) super.insert(new IntCachedData(intCached_cache));
                                s8_.access_ = s8_.insertAccessor(access__);
                                intCached_cache = s8_;
                                // The cast code is ORed in, not replaced, so codes from different
                                // inputs add up and the fast path accepts each recorded
                                // conversion.
                                state = state | rIntVectorCast0 << 22 /* set-implicit-state doIntCached(RIntVector, boolean, boolean, VectorAccess) */;
                                state_ = state = state | 0x80 /* add-active doIntCached(RIntVector, boolean, boolean, VectorAccess) */;
                            }
                        }
                    } else {
                        // An existing entry matched; the state is updated in case this input used
                        // a cast code that was not recorded yet.
                        state = state | rIntVectorCast0 << 22 /* set-implicit-state doIntCached(RIntVector, boolean, boolean, VectorAccess) */;
                        state_ = state = state | 0x80 /* add-active doIntCached(RIntVector, boolean, boolean, VectorAccess) */;
                    }
                    if (s8_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doIntCached(arg0Value_, arg1Value, arg2Value, s8_.access_);
                    }
                }
                // Switching to generic sets the exclude bit, drops the whole chain, clears bit
                // 0x80 and sets bit 0x100. In that order, the cached int case is never
                // reactivated.
                exclude_ = exclude = exclude | 0x1 /* exclude doIntCached(RIntVector, boolean, boolean, VectorAccess) */;
                intCached_cache = null;
                state = state & 0xffffff7f /* remove-active doIntCached(RIntVector, boolean, boolean, VectorAccess) */;
                state = state | rIntVectorCast0 << 22 /* set-implicit-state doIntGeneric(RIntVector, boolean, boolean) */;
                state_ = state = state | 0x100 /* add-active doIntGeneric(RIntVector, boolean, boolean) */;
                lock.unlock();
                hasLock = false;
                return doIntGeneric(arg0Value_, arg1Value, arg2Value);
            }
            int rLogicalVectorCast0;
            if ((rLogicalVectorCast0 = RTypesGen.specializeImplicitRLogicalVector(arg0Value)) != 0) {
                RLogicalVector arg0Value_ = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast0, arg0Value);
                // Exclude bit 0x10 marks that the generic logical path has taken over. After that,
                // no new LogicalCachedData entries are created.
                int count10_ = 0;
                LogicalCachedData s10_ = logicalCached_cache;
                if ((state & 0x200 /* is-active doLogicalCached(RLogicalVector, boolean, boolean, VectorAccess) */) != 0) {
                    while (s10_ != null && !s10_.access_.supports(arg0Value_)) {
                        s10_ = s10_.next_;
                        count10_++;
                    }
                }
                if (s10_ == null && (exclude & 0x10) == 0 /* is-not-excluded doLogicalCached(RLogicalVector, boolean, boolean, VectorAccess) */) {
                    {
                        VectorAccess access__1 = (VectorAccess) super.insert(arg0Value_.access());
                        if (access__1.supports(arg0Value_) && count10_ < (DSLConfig.getVectorAccessCacheSize())) {
                            s10_ = (LogicalCachedData) super.insert(new LogicalCachedData(logicalCached_cache));
                            s10_.access_ = s10_.insertAccessor(access__1);
                            logicalCached_cache = s10_;
                            state = state | rLogicalVectorCast0 << 24 /* set-implicit-state doLogicalCached(RLogicalVector, boolean, boolean, VectorAccess) */;
                            state_ = state = state | 0x200 /* add-active doLogicalCached(RLogicalVector, boolean, boolean, VectorAccess) */;
                        }
                    }
                } else if (s10_ != null) {
                    state = state | rLogicalVectorCast0 << 24 /* set-implicit-state doLogicalCached(RLogicalVector, boolean, boolean, VectorAccess) */;
                    state_ = state = state | 0x200 /* add-active doLogicalCached(RLogicalVector, boolean, boolean, VectorAccess) */;
                }
                if (s10_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doLogicalCached(arg0Value_, arg1Value, arg2Value, s10_.access_);
                }
                exclude_ = exclude = exclude | 0x10 /* exclude doLogicalCached(RLogicalVector, boolean, boolean, VectorAccess) */;
                logicalCached_cache = null;
                // The same switch to generic as for int vectors, using exclude bit 0x10 and state
                // bits 0x200 and 0x400.
                state = state & 0xfffffdff /* remove-active doLogicalCached(RLogicalVector, boolean, boolean, VectorAccess) */;
                state = state | rLogicalVectorCast0 << 24 /* set-implicit-state doLogicalGeneric(RLogicalVector, boolean, boolean) */;
                state_ = state = state | 0x400 /* add-active doLogicalGeneric(RLogicalVector, boolean, boolean) */;
                lock.unlock();
                hasLock = false;
                return doLogicalGeneric(arg0Value_, arg1Value, arg2Value);
            }
            int rDoubleVectorCast0;
            if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                if ((exclude & 0x2) == 0 /* is-not-excluded doDoubleCached(RDoubleVector, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}, VectorAccess) */) {
                    int count12_ = 0;
                    DoubleCachedData s12_ = doubleCached_cache;
                    if ((state & 0x800 /* is-active doDoubleCached(RDoubleVector, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}, VectorAccess) */) != 0) {
                        while (s12_ != null && !s12_.access_.supports(arg0Value_)) {
                            s12_ = s12_.next_;
                            count12_++;
                        }
                    }
                    if (s12_ == null) {
                        {
                            VectorAccess access__2 = (VectorAccess) super.insert(arg0Value_.access());
                            if (access__2.supports(arg0Value_) && count12_ < (DSLConfig.getVectorAccessCacheSize())) {
                                s12_ = (DoubleCachedData) super.insert(new DoubleCachedData(doubleCached_cache));
                                // Each cached double entry gets its own profiles, so branch
                                // statistics are kept per vector layout.
                                s12_.finiteProfile_ = ConditionProfile.createBinaryProfile();
                                s12_.isInfiniteProfile_ = ConditionProfile.createBinaryProfile();
                                s12_.access_ = s12_.insertAccessor(access__2);
                                doubleCached_cache = s12_;
                                state = state | rDoubleVectorCast0 << 26 /* set-implicit-state doDoubleCached(RDoubleVector, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}, VectorAccess) */;
                                state_ = state = state | 0x800 /* add-active doDoubleCached(RDoubleVector, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}, VectorAccess) */;
                            }
                        }
                    } else {
                        state = state | rDoubleVectorCast0 << 26 /* set-implicit-state doDoubleCached(RDoubleVector, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}, VectorAccess) */;
                        state_ = state = state | 0x800 /* add-active doDoubleCached(RDoubleVector, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}, VectorAccess) */;
                    }
                    if (s12_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doDoubleCached(arg0Value_, arg1Value, arg2Value, s12_.finiteProfile_, s12_.isInfiniteProfile_, s12_.access_);
                    }
                }
                // The generic profiles are created before bit 0x1000 is published, as with the
                // scalar double profiles.
                doubleGeneric_finiteProfile_ = ConditionProfile.createBinaryProfile();
                doubleGeneric_isInfiniteProfile_ = ConditionProfile.createBinaryProfile();
                exclude_ = exclude = exclude | 0x2 /* exclude doDoubleCached(RDoubleVector, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}, VectorAccess) */;
                doubleCached_cache = null;
                state = state & 0xfffff7ff /* remove-active doDoubleCached(RDoubleVector, boolean, boolean, new ConditionProfile() {...}, new ConditionProfile() {...}, VectorAccess) */;
                state = state | rDoubleVectorCast0 << 26 /* set-implicit-state doDoubleGeneric(RDoubleVector, boolean, boolean, ConditionProfile, ConditionProfile) */;
                state_ = state = state | 0x1000 /* add-active doDoubleGeneric(RDoubleVector, boolean, boolean, ConditionProfile, ConditionProfile) */;
                lock.unlock();
                hasLock = false;
                return doDoubleGeneric(arg0Value_, arg1Value, arg2Value, doubleGeneric_finiteProfile_, doubleGeneric_isInfiniteProfile_);
            }
            int rComplexVectorCast0;
            if ((rComplexVectorCast0 = RTypesGen.specializeImplicitRComplexVector(arg0Value)) != 0) {
                RComplexVector arg0Value_ = RTypesGen.asImplicitRComplexVector(rComplexVectorCast0, arg0Value);
                // Without supportComplex, complex vectors fall through to the later checks and the
                // fallback.
                if (supportComplex) {
                    state = state | rComplexVectorCast0 << 28 /* set-implicit-state doComplexVector(RComplexVector, boolean, boolean) */;
                    state_ = state = state | 0x2000 /* add-active doComplexVector(RComplexVector, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doComplexVector(arg0Value_, arg1Value, arg2Value);
                }
            }
            int rStringVectorCast0;
            if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                // The length tests match the guards in executeReduce. When supportString is false,
                // none of them applies and string vectors reach the fallback.
                if (supportString && (arg0Value_.getLength()) == 0) {
                    state = state | rStringVectorCast0 << 30 /* set-implicit-state doStringVectorEmpty(RStringVector, boolean, boolean) */;
                    state_ = state = state | 0x4000 /* add-active doStringVectorEmpty(RStringVector, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doStringVectorEmpty(arg0Value_, arg1Value, arg2Value);
                }
                if (supportString && (arg0Value_.getLength()) == 1) {
                    state = state | rStringVectorCast0 << 30 /* set-implicit-state doStringVectorOneElem(RStringVector, boolean, boolean) */;
                    state_ = state = state | 0x8000 /* add-active doStringVectorOneElem(RStringVector, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doStringVectorOneElem(arg0Value_, arg1Value, arg2Value);
                }
                if (supportString && (arg0Value_.getLength()) > 1) {
                    state = state | rStringVectorCast0 << 30 /* set-implicit-state doStringVector(RStringVector, boolean, boolean) */;
                    state_ = state = state | 0x10000 /* add-active doStringVector(RStringVector, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doStringVector(arg0Value_, arg1Value, arg2Value);
                }
            }
            if (arg0Value instanceof TruffleObject) {
                TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                // Cached foreign-array entries, up to the interop library cache size, are tried
                // until exclude bit 0x4 is set.
                if ((exclude & 0x4) == 0 /* is-not-excluded doForeignVector(TruffleObject, boolean, boolean, ConvertForeignObjectNode, UnaryArithmeticReduceNode, InteropLibrary) */) {
                    int count18_ = 0;
                    ForeignVector0Data s18_ = foreignVector0_cache;
                    if ((state & 0x20000 /* is-active doForeignVector(TruffleObject, boolean, boolean, ConvertForeignObjectNode, UnaryArithmeticReduceNode, InteropLibrary) */) != 0) {
                        // An entry is skipped if its library does not accept the receiver or the
                        // receiver is not seen as an array through it.
                        while (s18_ != null && (!s18_.interop_.accepts(arg0Value_) || !ConvertForeignObjectNode.isForeignArray(arg0Value_, s18_.interop_))) {
                            s18_ = s18_.next_;
                            count18_++;
                        }
                    }
                    if (s18_ == null) {
                        {
                            // A library for this specific receiver is created and adopted before
                            // the array test, which uses that library.
                            InteropLibrary interop__ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.create(arg0Value_));
                            if (ConvertForeignObjectNode.isForeignArray(arg0Value_, interop__) && count18_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                s18_ = (ForeignVector0Data) super.insert(new ForeignVector0Data(foreignVector0_cache));
                                s18_.convertForeign_ = s18_.insertAccessor(ConvertForeignObjectNode.create());
                                // Each cached entry owns its converter and its own recursive
                                // reducer from createRecursive.
                                s18_.recursive_ = s18_.insertAccessor(createRecursive());
                                s18_.interop_ = s18_.insertAccessor(interop__);
                                foreignVector0_cache = s18_;
                                state_ = state = state | 0x20000 /* add-active doForeignVector(TruffleObject, boolean, boolean, ConvertForeignObjectNode, UnaryArithmeticReduceNode, InteropLibrary) */;
                            }
                        }
                    }
                    if (s18_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeignVector(arg0Value_, arg1Value, arg2Value, s18_.convertForeign_, s18_.recursive_, s18_.interop_);
                    }
                }
                // Uncached foreign-array case, used once the cached chain is full or excluded.
                InteropLibrary foreignVector1_interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    foreignVector1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    if (ConvertForeignObjectNode.isForeignArray(arg0Value_, foreignVector1_interop__)) {
                        // Shared children for the uncached array case; foreignVector1Boundary
                        // reads them on later calls.
                        foreignVector1_convertForeign_ = (ConvertForeignObjectNode) super.insert(ConvertForeignObjectNode.create());
                        foreignVector1_recursive_ = (UnaryArithmeticReduceNode) super.insert(createRecursive());
                        // From here on, arrays go through the uncached case. The cached chain is
                        // dropped and its state bit is replaced with 0x40000.
                        exclude_ = exclude = exclude | 0x4 /* exclude doForeignVector(TruffleObject, boolean, boolean, ConvertForeignObjectNode, UnaryArithmeticReduceNode, InteropLibrary) */;
                        foreignVector0_cache = null;
                        state = state & 0xfffdffff /* remove-active doForeignVector(TruffleObject, boolean, boolean, ConvertForeignObjectNode, UnaryArithmeticReduceNode, InteropLibrary) */;
                        state_ = state = state | 0x40000 /* add-active doForeignVector(TruffleObject, boolean, boolean, ConvertForeignObjectNode, UnaryArithmeticReduceNode, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeignVector(arg0Value_, arg1Value, arg2Value, foreignVector1_convertForeign_, foreignVector1_recursive_, foreignVector1_interop__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // The same cached/uncached scheme for foreign objects that are not arrays, using
                // exclude bit 0x8 and the interop cache size.
                if ((exclude & 0x8) == 0 /* is-not-excluded doForeignVector(TruffleObject, boolean, boolean, InteropLibrary) */) {
                    int count20_ = 0;
                    ForeignVector2Data s20_ = foreignVector2_cache;
                    if ((state & 0x80000 /* is-active doForeignVector(TruffleObject, boolean, boolean, InteropLibrary) */) != 0) {
                        while (s20_ != null && (!s20_.interop_.accepts(arg0Value_) || !RRuntime.isForeignObject(arg0Value_) || ConvertForeignObjectNode.isForeignArray(arg0Value_, s20_.interop_))) {
                            s20_ = s20_.next_;
                            count20_++;
                        }
                    }
                    // New entries are created only for foreign objects. Any other TruffleObject
                    // keeps s20_ null and moves on to the uncached check, and from there to the
                    // fallback.
                    if (s20_ == null && RRuntime.isForeignObject(arg0Value_)) {
                        {
                            InteropLibrary interop__1 = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.create(arg0Value_));
                            if (!ConvertForeignObjectNode.isForeignArray(arg0Value_, interop__1) && count20_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                s20_ = (ForeignVector2Data) super.insert(new ForeignVector2Data(foreignVector2_cache));
                                s20_.interop_ = s20_.insertAccessor(interop__1);
                                foreignVector2_cache = s20_;
                                state_ = state = state | 0x80000 /* add-active doForeignVector(TruffleObject, boolean, boolean, InteropLibrary) */;
                            }
                        }
                    }
                    if (s20_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeignVector(arg0Value_, arg1Value, arg2Value, s20_.interop_);
                    }
                }
                InteropLibrary foreignVector3_interop__ = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    if (RRuntime.isForeignObject(arg0Value_)) {
                        foreignVector3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        if (!ConvertForeignObjectNode.isForeignArray(arg0Value_, foreignVector3_interop__)) {
                            // Switches the non-array foreign case to uncached: it drops the chain,
                            // clears bit 0x80000 and sets bit 0x100000.
                            exclude_ = exclude = exclude | 0x8 /* exclude doForeignVector(TruffleObject, boolean, boolean, InteropLibrary) */;
                            foreignVector2_cache = null;
                            state = state & 0xfff7ffff /* remove-active doForeignVector(TruffleObject, boolean, boolean, InteropLibrary) */;
                            state_ = state = state | 0x100000 /* add-active doForeignVector(TruffleObject, boolean, boolean, InteropLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeignVector(arg0Value_, arg1Value, arg2Value, foreignVector3_interop__);
                        }
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
            }
            // Reached by any value that no case above accepted, including complex or string values
            // when their support flags are off.
            state_ = state = state | 0x200000 /* add-active doFallback(Object, boolean, boolean) */;
            lock.unlock();
            hasLock = false;
            return doFallback(arg0Value, arg1Value, arg2Value);
        } finally {
            // Unlocks only if an exception left the lock held, for example one thrown while
            // building a cache entry.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Zero case bits means nothing has been specialized yet.
        if ((state & 0x3fffff) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0x3fffff & (state & 0x3fffff) - 1) == 0) {
            IntCachedData s8_ = intCached_cache;
            LogicalCachedData s10_ = logicalCached_cache;
            DoubleCachedData s12_ = doubleCached_cache;
            ForeignVector0Data s18_ = foreignVector0_cache;
            ForeignVector2Data s20_ = foreignVector2_cache;
            // A single active case still counts as polymorphic if any cache chain has more than
            // one entry.
            if ((s8_ == null || s8_.next_ == null) && (s10_ == null || s10_.next_ == null) && (s12_ == null || s12_.next_ == null) && (s18_ == null || s18_.next_ == null) && (s20_ == null || s20_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns an uninitialized node; cases are activated by the first executeReduce calls.
     */
    public static UnaryArithmeticReduceNode create(ReduceSemantics semantics, BinaryArithmeticFactory factory) {
        return new UnaryArithmeticReduceNodeGen(semantics, factory);
    }

    /**
     * One int vector cache entry. Being a Node lets it adopt its VectorAccess as a child and link
     * to older entries through next_.
     */
    @GeneratedBy(UnaryArithmeticReduceNode.class)
    private static final class IntCachedData extends Node {

        @Child IntCachedData next_;
        @Child VectorAccess access_;

        IntCachedData(IntCachedData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // The entry reports no cost of its own; the owning node's getCost accounts for the
            // chain.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Makes the protected insert available to the outer class, so children are adopted by
            // this entry and not by the outer node.
            return super.insert(node);
        }
    }

    /**
     * One logical vector cache entry, with the same layout and chaining as the int entries.
     */
    @GeneratedBy(UnaryArithmeticReduceNode.class)
    private static final class LogicalCachedData extends Node {

        @Child LogicalCachedData next_;
        @Child VectorAccess access_;

        LogicalCachedData(LogicalCachedData next_) {
            this.next_ = next_;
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
     * One double vector cache entry; besides its VectorAccess, it keeps the two profiles passed to
     * doDoubleCached.
     */
    @GeneratedBy(UnaryArithmeticReduceNode.class)
    private static final class DoubleCachedData extends Node {

        @Child DoubleCachedData next_;
        /**
         * Assigned once when the entry is built, before the entry becomes the chain head.
         */
        @CompilerDirectives.CompilationFinal ConditionProfile finiteProfile_;
        @CompilerDirectives.CompilationFinal ConditionProfile isInfiniteProfile_;
        @Child VectorAccess access_;

        DoubleCachedData(DoubleCachedData next_) {
            this.next_ = next_;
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
     * One cached foreign-array entry; its three children are adopted through insertAccessor when
     * the entry is created.
     */
    @GeneratedBy(UnaryArithmeticReduceNode.class)
    private static final class ForeignVector0Data extends Node {

        @Child ForeignVector0Data next_;
        @Child ConvertForeignObjectNode convertForeign_;
        @Child UnaryArithmeticReduceNode recursive_;
        @Child InteropLibrary interop_;

        ForeignVector0Data(ForeignVector0Data next_) {
            this.next_ = next_;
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
     * One cached entry for a foreign object that is not an array; it holds only the
     * receiver-specific library.
     */
    @GeneratedBy(UnaryArithmeticReduceNode.class)
    private static final class ForeignVector2Data extends Node {

        @Child ForeignVector2Data next_;
        @Child InteropLibrary interop_;

        ForeignVector2Data(ForeignVector2Data next_) {
            this.next_ = next_;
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
