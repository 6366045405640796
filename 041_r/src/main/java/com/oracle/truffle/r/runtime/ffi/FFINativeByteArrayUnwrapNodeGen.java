/*
 * Unwraps the second argument into a Java byte array by kind: an RObjectDataPtr, an interop array
 * whose native type is identical to the byte-array or int-array type taken from the R context, or,
 * with an Integer first argument, an interop pointer; anything else goes to doFallback. execute
 * tries the cases already enabled in stateBits and otherwise calls executeAndSpecialize, which
 * under the node lock enables the first case that applies, records it and runs it. Array and
 * pointer cases start with per-receiver cached libraries and switch to uncached ones, recorded in
 * exclude. Uncached offers the same dispatch without state.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FFINativeByteArrayUnwrapNode.class)
@SuppressWarnings("unused")
public final class FFINativeByteArrayUnwrapNodeGen extends FFINativeByteArrayUnwrapNode {

    /**
     * Shared instance returned by getUncached; it keeps no specialization state, so one instance
     * serves every caller.
     */
    private static final FFINativeByteArrayUnwrapNodeGen.Uncached UNCACHED = new FFINativeByteArrayUnwrapNodeGen.Uncached();

    /**
     * Library factories used both to create library nodes bound to one receiver (create) and to
     * get dispatching instances that work on any receiver (getUncached).
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * Bit set of enabled cases: 0b1 RObjectDataPtr, 0b10 cached byte array, 0b100 uncached byte
     * array, 0b1000 sulongByteArrayType_ filled, 0b10000 cached int array, 0b100000 uncached int
     * array, 0b1000000 sulongIntArrayType_ filled, 0b10000000 cached pointer, 0b100000000 uncached
     * pointer, 0b1000000000 fallback. Bits are cleared only when an uncached case replaces its
     * cached one.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Cached cases that may not be enabled again: 0b1 byte-array cache, 0b10 int-array cache,
     * 0b100 pointer list. A bit is set at the moment the uncached form takes over, so later
     * specialization goes straight to the uncached form.
     */
    @CompilationFinal private volatile int exclude;

    /**
     * Looked up on first need in executeAndSpecialize and reused afterwards; execute reads it
     * without a null check because every case that uses it is enabled only after that lookup has
     * run.
     */
    @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
    /**
     * Created the first time an RObjectDataPtr arrives and stored before bit 0b1 is written, so
     * the fast path finds it non-null.
     */
    @CompilationFinal private BranchProfile rObjectDataPtrRawVectorProfile_;

    /**
     * Single cached entry for byte arrays, not a list: a second receiver that its libraries do not
     * accept leads to the uncached byte-array form instead of a second entry.
     */
    @Child private FFINativeByteArrayUnwrapNodeGen.ByteArrayData byteArrayCache;

    /**
     * Type object compared by identity with getNativeType in the uncached byte-array path; it
     * holds a value only once bit 0b1000 is set.
     */
    @CompilationFinal private Object sulongByteArrayType_;

    /**
     * Single cached entry for int arrays, replaced by the uncached int-array form in the same way
     * as byteArrayCache.
     */
    @Child private FFINativeByteArrayUnwrapNodeGen.IntArrayData intArrayCache;

    /**
     * Type object for the uncached int-array path; it holds a value only once bit 0b1000000 is
     * set.
     */
    @CompilationFinal private Object sulongIntArrayType_;

    /**
     * Head of the cached pointer list, newest entry first, holding at most two entries.
     */
    @Child private FFINativeByteArrayUnwrapNodeGen.PointerData pointerCache;

    /**
     * Private so that instances come only from create.
     */
    private FFINativeByteArrayUnwrapNodeGen() {
    }

    /**
     * Decides whether doFallback may run: it returns false whenever the arguments would satisfy an
     * array or pointer case whose bit is not set, so such inputs go to executeAndSpecialize
     * instead of the fallback. An uninitialized type field counts as a possible match, since no
     * comparison can be made yet.
     */
    private boolean fallbackGuard_(int state, Object first, Object second) {
        if ((state & 0b1) == 0 /* is-not rObjectDataPtr_ */ && second instanceof RObjectDataPtr) {
            return false;
        }
        // Example: with state 0 and an array-like second argument that is not an RObjectDataPtr,
        // this check returns false whatever its native type is.
        if ((state & 0b100) == 0 /* is-not byteArray_ */ && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && INTEROP_LIBRARY_.getUncached().hasArrayElements(second)) {
            if ((state & 0b1000) == 0 /* is-not initialized sulongByteArrayType_ */ || NATIVE_TYPE_LIBRARY_.getUncached().getNativeType(second) == sulongByteArrayType_) {
                return false;
            }
        }
        if ((state & 0b100000) == 0 /* is-not intArray_ */ && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && INTEROP_LIBRARY_.getUncached().hasArrayElements(second)) {
            if ((state & 0b1000000) == 0 /* is-not initialized sulongIntArrayType_ */ || NATIVE_TYPE_LIBRARY_.getUncached().getNativeType(second) == sulongIntArrayType_) {
                return false;
            }
        }
        // A non-array pointer with an Integer first argument would be taken by a pointer case, so
        // fallback is refused for it.
        if ((state & 0b100000000) == 0 /* is-not pointerUncached */ && first instanceof Integer && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && !INTEROP_LIBRARY_.getUncached().hasArrayElements(second) &&
                        INTEROP_LIBRARY_.getUncached().isPointer(second)) {
            return false;
        }
        return true;
    }

    @ExplodeLoop
    @Override
    public byte[] execute(Object first, Object second) {
        int state_0 = stateBits;
        // The mask 0b110111 leaves out the two type-filled flags, which mark no case.
        if ((state_0 & 0b110111) != 0 /* is-active rObjectDataPtr_ || byteArray_ || intArray_ */ ) {
            if ((state_0 & 0b1) != 0 /* is-active rObjectDataPtr_ */ && second instanceof RObjectDataPtr) {
                RObjectDataPtr rObjectPtr = (RObjectDataPtr) second;
                return doRObjectDataPtr(first, rObjectPtr, rObjectDataPtrRawVectorProfile_);
            }
            if ((state_0 & 0b110110) != 0 /* is-active byteArray_ || byteArray(ByteArrayData) || intArray_ || intArray(IntArrayData) */ ) {
                if ((state_0 & 0b10) != 0 /* is-active byteArray_ */ ) {
                    ByteArrayData s1_ = this.byteArrayCache;
                    if (s1_ != null) {
                        // accepts confirms the receiver fits the libraries bound when the cache
                        // was built; otherwise this entry is skipped.
                        if (s1_.typeLib.accepts(second) && s1_.interopLib.accepts(second)) {
                            ContextReference<RContext> byteCtxRef = truffleRLanguageContextReference_;
                            if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && s1_.interopLib.hasArrayElements(second)) {
                                NativeTypeLibrary byteTypeLib = s1_.typeLib;
                                InteropLibrary byteInterop = s1_.interopLib;
                                // Identity comparison: the array counts as a byte array only when
                                // its native type is the very object stored when the cache was
                                // built, so an int array with the same interop shape moves on to
                                // the int-array checks.
                                if (byteTypeLib.getNativeType(second) == s1_.sulongByteArrayType_) {
                                    return doByteArrayInterop(first, second, byteTypeLib, byteInterop, byteCtxRef, s1_.sulongByteArrayType_);
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active byteArray_ */ ) {
                    // The node is set as the encapsulating node while the uncached libraries run,
                    // and the previous one is restored in finally even if a call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && INTEROP_LIBRARY_.getUncached().hasArrayElements(second)) {
                            NativeTypeLibrary byteTypeLib = NATIVE_TYPE_LIBRARY_.getUncached();
                            InteropLibrary byteInterop = INTEROP_LIBRARY_.getUncached();
                            ContextReference<RContext> byteCtxRef = truffleRLanguageContextReference_;
                            if (byteTypeLib.getNativeType(second) == sulongByteArrayType_) {
                                // The call goes through a TruffleBoundary method so the uncached
                                // library dispatch stays out of compiled code.
                                return byteArrayBoundary(state_0, first, second);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active intArray_ */ ) {
                    IntArrayData s3_ = this.intArrayCache;
                    if (s3_ != null) {
                        if (s3_.typeLib.accepts(second) && s3_.interopLib.accepts(second)) {
                            ContextReference<RContext> intCtxRef = truffleRLanguageContextReference_;
                            if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && s3_.interopLib.hasArrayElements(second)) {
                                NativeTypeLibrary intTypeLib = s3_.typeLib;
                                InteropLibrary intInterop = s3_.interopLib;
                                // Same identity test as for bytes, with the int-array type object
                                // stored in the cache entry.
                                if (intTypeLib.getNativeType(second) == s3_.sulongIntArrayType_) {
                                    return doIntArrayInterop(first, second, intTypeLib, intInterop, intCtxRef, s3_.sulongIntArrayType_);
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b100000) != 0 /* is-active intArray_ */ ) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && INTEROP_LIBRARY_.getUncached().hasArrayElements(second)) {
                            NativeTypeLibrary intTypeLib = NATIVE_TYPE_LIBRARY_.getUncached();
                            InteropLibrary intInterop = INTEROP_LIBRARY_.getUncached();
                            ContextReference<RContext> intCtxRef = truffleRLanguageContextReference_;
                            if (intTypeLib.getNativeType(second) == sulongIntArrayType_) {
                                return intArrayBoundary(state_0, first, second);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        if ((state_0 & 0b1110000000) != 0 /* is-active pointer(PointerData) || pointerUncached || fallback_ */ ) {
            // Both pointer forms need an Integer first argument; otherwise only fallback is left.
            if ((state_0 & 0b110000000) != 0 /* is-active pointer(PointerData) || pointerUncached */ && first instanceof Integer) {
                int nativePointer = (int) first;
                if ((state_0 & 0b10000000) != 0 /* is-active pointer(PointerData) */ ) {
                    PointerData s6_ = this.pointerCache;
                    // The first entry whose library accepts the receiver and sees a non-array
                    // pointer handles the call.
                    while (s6_ != null) {
                        if (s6_.interopLib.accepts(second) && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && !s6_.interopLib.hasArrayElements(second) && s6_.interopLib.isPointer(second)) {
                            return doPointer(nativePointer, second, s6_.interopLib);
                        }
                        s6_ = s6_.next_;
                    }
                }
                if ((state_0 & 0b100000000) != 0 /* is-active pointerUncached */ ) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && !INTEROP_LIBRARY_.getUncached().hasArrayElements(second) && INTEROP_LIBRARY_.getUncached().isPointer(second)) {
                            // Boundary call for the uncached pointer library, as with the array
                            // cases above.
                            return pointerBoundary(state_0, nativePointer, second);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Fallback runs only when fallbackGuard_ shows that no other case would take these
            // arguments.
            if ((state_0 & 0b1000000000) != 0 /* is-active fallback_ */ && fallbackGuard_(state_0, first, second)) {
                return doFallback(first, second);
            }
        }
        // No enabled case fit: compiled code built on the current state is discarded before the
        // state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(first, second);
    }

    /**
     * Repeats the uncached library lookup behind the boundary and passes the stored
     * sulongByteArrayType_, which execute has already matched against the argument's native type.
     */
    @TruffleBoundary
    private byte[] byteArrayBoundary(int state_0, Object arg0Value, Object arg1Value) {
        NativeTypeLibrary byteTypeLib = NATIVE_TYPE_LIBRARY_.getUncached();
        InteropLibrary byteInterop = INTEROP_LIBRARY_.getUncached();
        ContextReference<RContext> byteCtxRef = truffleRLanguageContextReference_;
        return doByteArrayInterop(arg0Value, arg1Value, byteTypeLib, byteInterop, byteCtxRef, sulongByteArrayType_);
    }

    /**
     * Int-array counterpart of byteArrayBoundary, passing the stored sulongIntArrayType_.
     */
    @TruffleBoundary
    private byte[] intArrayBoundary(int state_0, Object arg0Value, Object arg1Value) {
        NativeTypeLibrary intTypeLib = NATIVE_TYPE_LIBRARY_.getUncached();
        InteropLibrary intInterop = INTEROP_LIBRARY_.getUncached();
        ContextReference<RContext> intCtxRef = truffleRLanguageContextReference_;
        return doIntArrayInterop(arg0Value, arg1Value, intTypeLib, intInterop, intCtxRef, sulongIntArrayType_);
    }

    /**
     * Runs doPointer with the uncached interop library behind the boundary.
     */
    @TruffleBoundary
    private byte[] pointerBoundary(int state_0, int nativePointer, Object arg1Value) {
        InteropLibrary pointerInterop = INTEROP_LIBRARY_.getUncached();
        return doPointer(nativePointer, arg1Value, pointerInterop);
    }

    /**
     * Slow path under the node lock: checks the cases in the same order as execute, enables the
     * first whose guard holds, writes the new bits to stateBits and runs it. The lock is released
     * before the case method runs, and hasLock keeps the finally block from releasing it twice.
     */
    private byte[] executeAndSpecialize(Object first, Object second) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            int exclude = this.exclude;
            if (second instanceof RObjectDataPtr) {
                RObjectDataPtr rObjectPtr = (RObjectDataPtr) second;
                // The profile is written before the state bit, and stateBits is volatile, so a
                // fast-path reader that sees bit 0b1 also sees the profile.
                this.rObjectDataPtrRawVectorProfile_ = BranchProfile.create();
                this.stateBits = state_0 = state_0 | 0b1 /* add-active rObjectDataPtr_ */;
                // The lock is dropped before running the case, so the unwrapping work happens
                // outside it.
                lock.unlock();
                hasLock = false;
                return doRObjectDataPtr(first, rObjectPtr, rObjectDataPtrRawVectorProfile_);
            }
            ContextReference<RContext> byteCtxRef = null;
            ContextReference<RContext> intCtxRef = null;
            boolean onSpecializeByteArray_duplicationOccured = false;
            // Skipped once the byte-array cache has been excluded in favour of the uncached form.
            if ((exclude & 0b1) == 0 /* is-not exclude byteArray_ */ ) {
                ByteArrayData s1_ = this.byteArrayCache;
                // Reading s1_.typeLib relies on bit 0b10 being set only while byteArrayCache is
                // non-null; the two are cleared together below.
                if ((state_0 & 0b10) != 0 /* is-active byteArray_ */  && s1_.typeLib.accepts(second) && s1_.interopLib.accepts(second)) {
                    byteCtxRef = truffleRLanguageContextReference_;
                    if (byteCtxRef == null) {
                        byteCtxRef = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && s1_.interopLib.hasArrayElements(second)) {
                        NativeTypeLibrary byteTypeLib = s1_.typeLib;
                        InteropLibrary byteInterop = s1_.interopLib;
                        if (byteTypeLib.getNativeType(second) == s1_.sulongByteArrayType_) {
                            // An existing cache that already matches these arguments is reused
                            // rather than built again.
                            onSpecializeByteArray_duplicationOccured = true;
                        }
                    }
                }
                if (!onSpecializeByteArray_duplicationOccured && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second)) {
                    // A fresh library is created for this receiver; it becomes part of the cache
                    // only if the native type also matches.
                    InteropLibrary byteInterop = super.insert(INTEROP_LIBRARY_.create(second));
                    if (byteInterop.hasArrayElements(second)) {
                        NativeTypeLibrary byteTypeLib = super.insert(NATIVE_TYPE_LIBRARY_.create(second));
                        byteCtxRef = truffleRLanguageContextReference_;
                        if (byteCtxRef == null) {
                            byteCtxRef = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        Object sulongByteArrayType__ = FFINativeByteArrayUnwrapNode.getSulongByteArrayType(byteCtxRef);
                        // The (state_0 & 0b10) == 0 test keeps the cache at one entry: if a cache
                        // exists but rejected this receiver, nothing is built and control moves on
                        // to the uncached byte-array form.
                        if (byteTypeLib.getNativeType(second) == sulongByteArrayType__ && (state_0 & 0b10) == 0) {
                            {
                                s1_ = super.insert(new ByteArrayData());
                                s1_.typeLib = s1_.insertAccessor(byteTypeLib);
                                s1_.interopLib = s1_.insertAccessor(byteInterop);
                                s1_.sulongByteArrayType_ = sulongByteArrayType__;
                                onSpecializeByteArray_duplicationOccured = true;
                                this.byteArrayCache = s1_;
                                state_0 = state_0 | 0b10 /* add-active byteArray_ */;
                                this.stateBits = state_0;
                            }
                        }
                    }
                }
                if (onSpecializeByteArray_duplicationOccured) {
                    lock.unlock();
                    hasLock = false;
                    return doByteArrayInterop(first, second, s1_.typeLib, s1_.interopLib, byteCtxRef, s1_.sulongByteArrayType_);
                }
            }
            boolean onSpecializeByteArrayFallback_duplicationOccured = false;
            NativeTypeLibrary byteTypeLib = null;
            InteropLibrary byteInterop = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                // Reuse check for an already enabled uncached byte-array form, comparing against
                // the stored type object.
                if ((state_0 & 0b100) != 0 /* is-active byteArray_ */  && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second)) {
                    byteInterop = INTEROP_LIBRARY_.getUncached();
                    if (byteInterop.hasArrayElements(second)) {
                        byteTypeLib = NATIVE_TYPE_LIBRARY_.getUncached();
                        byteCtxRef = truffleRLanguageContextReference_;
                        if (byteCtxRef == null) {
                            byteCtxRef = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        if (byteTypeLib.getNativeType(second) == sulongByteArrayType_) {
                            onSpecializeByteArrayFallback_duplicationOccured = true;
                        }
                    }
                }
                if (!onSpecializeByteArrayFallback_duplicationOccured && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second)) {
                    byteInterop = INTEROP_LIBRARY_.getUncached();
                    if (byteInterop.hasArrayElements(second)) {
                        // The type object is fetched once and marked with bit 0b1000 so
                        // fallbackGuard_ and the fast path can compare against it.
                        if ((state_0 & 0b1000) == 0 /* is-not initialized sulongByteArrayType_ */ ) {
                            byteTypeLib = NATIVE_TYPE_LIBRARY_.getUncached();
                            byteCtxRef = truffleRLanguageContextReference_;
                            if (byteCtxRef == null) {
                                byteCtxRef = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            this.sulongByteArrayType_ = FFINativeByteArrayUnwrapNode.getSulongByteArrayType(byteCtxRef);
                            this.stateBits = state_0 = state_0 | 0b1000 /* add-active initialized sulongByteArrayType_ */;
                        }
                        if (NATIVE_TYPE_LIBRARY_.getUncached().getNativeType(second) == sulongByteArrayType_ && (state_0 & 0b100) == 0) {
                            {
                                byteTypeLib = NATIVE_TYPE_LIBRARY_.getUncached();
                                byteCtxRef = truffleRLanguageContextReference_;
                                if (byteCtxRef == null) {
                                    byteCtxRef = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                this.sulongByteArrayType_ = FFINativeByteArrayUnwrapNode.getSulongByteArrayType(byteCtxRef);
                                // Switch to the uncached form: the cache is excluded and dropped,
                                // bit 0b10 cleared and 0b100 set. Example: state 0b10 gains 0b1000
                                // above, giving 0b1010, then loses 0b10 and gains 0b100, ending at
                                // 0b1100.
                                this.exclude = exclude = exclude | 0b1 /* add-exclude exclude byteArray_ */;
                                this.byteArrayCache = null;
                                state_0 = state_0 & 0xfffffffd /* remove-active byteArray_ */;
                                this.stateBits = state_0 = state_0 | 0b100 /* add-active byteArray_ */;
                                onSpecializeByteArrayFallback_duplicationOccured = true;
                            }
                        }
                    }
                }
                if (onSpecializeByteArrayFallback_duplicationOccured) {
                    lock.unlock();
                    hasLock = false;
                    return doByteArrayInterop(first, second, byteTypeLib, byteInterop, byteCtxRef, sulongByteArrayType_);
                }
            } finally {
                encapsulating_.set(prev_);
            }
            boolean onSpecializeIntArray_duplicationOccured = false;
            // Same steps as the byte-array case with the int-array type object; reached only when
            // no byte-array check matched.
            if ((exclude & 0b10) == 0 /* is-not exclude intArray_ */ ) {
                IntArrayData s3_ = this.intArrayCache;
                if ((state_0 & 0b10000) != 0 /* is-active intArray_ */  && s3_.typeLib.accepts(second) && s3_.interopLib.accepts(second)) {
                    intCtxRef = truffleRLanguageContextReference_;
                    if (intCtxRef == null) {
                        intCtxRef = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && s3_.interopLib.hasArrayElements(second)) {
                        NativeTypeLibrary intTypeLib = s3_.typeLib;
                        InteropLibrary intInterop = s3_.interopLib;
                        if (intTypeLib.getNativeType(second) == s3_.sulongIntArrayType_) {
                            onSpecializeIntArray_duplicationOccured = true;
                        }
                    }
                }
                if (!onSpecializeIntArray_duplicationOccured && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second)) {
                    InteropLibrary intInterop = super.insert(INTEROP_LIBRARY_.create(second));
                    if (intInterop.hasArrayElements(second)) {
                        NativeTypeLibrary intTypeLib = super.insert(NATIVE_TYPE_LIBRARY_.create(second));
                        intCtxRef = truffleRLanguageContextReference_;
                        if (intCtxRef == null) {
                            intCtxRef = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        Object sulongIntArrayType__ = FFINativeByteArrayUnwrapNode.getSulongIntArrayType(intCtxRef);
                        // As for bytes, at most one cached int-array entry is ever built.
                        if (intTypeLib.getNativeType(second) == sulongIntArrayType__ && (state_0 & 0b10000) == 0) {
                            {
                                s3_ = super.insert(new IntArrayData());
                                s3_.typeLib = s3_.insertAccessor(intTypeLib);
                                s3_.interopLib = s3_.insertAccessor(intInterop);
                                s3_.sulongIntArrayType_ = sulongIntArrayType__;
                                onSpecializeIntArray_duplicationOccured = true;
                                this.intArrayCache = s3_;
                                state_0 = state_0 | 0b10000 /* add-active intArray_ */;
                                this.stateBits = state_0;
                            }
                        }
                    }
                }
                if (onSpecializeIntArray_duplicationOccured) {
                    lock.unlock();
                    hasLock = false;
                    return doIntArrayInterop(first, second, s3_.typeLib, s3_.interopLib, intCtxRef, s3_.sulongIntArrayType_);
                }
            }
            boolean onSpecializeIntArrayFallback_duplicationOccured = false;
            NativeTypeLibrary intTypeLib = null;
            InteropLibrary intInterop = null;
            EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
            Node prev_1 = encapsulating_1.set(this);
            try {
                if ((state_0 & 0b100000) != 0 /* is-active intArray_ */  && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second)) {
                    intInterop = INTEROP_LIBRARY_.getUncached();
                    if (intInterop.hasArrayElements(second)) {
                        intTypeLib = NATIVE_TYPE_LIBRARY_.getUncached();
                        intCtxRef = truffleRLanguageContextReference_;
                        if (intCtxRef == null) {
                            intCtxRef = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        if (intTypeLib.getNativeType(second) == sulongIntArrayType_) {
                            onSpecializeIntArrayFallback_duplicationOccured = true;
                        }
                    }
                }
                if (!onSpecializeIntArrayFallback_duplicationOccured && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second)) {
                    intInterop = INTEROP_LIBRARY_.getUncached();
                    if (intInterop.hasArrayElements(second)) {
                        // The int type object is fetched once and marked with bit 0b1000000.
                        if ((state_0 & 0b1000000) == 0 /* is-not initialized sulongIntArrayType_ */ ) {
                            intTypeLib = NATIVE_TYPE_LIBRARY_.getUncached();
                            intCtxRef = truffleRLanguageContextReference_;
                            if (intCtxRef == null) {
                                intCtxRef = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            this.sulongIntArrayType_ = FFINativeByteArrayUnwrapNode.getSulongIntArrayType(intCtxRef);
                            this.stateBits = state_0 = state_0 | 0b1000000 /* add-active initialized sulongIntArrayType_ */;
                        }
                        if (NATIVE_TYPE_LIBRARY_.getUncached().getNativeType(second) == sulongIntArrayType_ && (state_0 & 0b100000) == 0) {
                            {
                                intTypeLib = NATIVE_TYPE_LIBRARY_.getUncached();
                                intCtxRef = truffleRLanguageContextReference_;
                                if (intCtxRef == null) {
                                    intCtxRef = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                this.sulongIntArrayType_ = FFINativeByteArrayUnwrapNode.getSulongIntArrayType(intCtxRef);
                                // Example: state 0b10000 gains 0b1000000 above, giving 0b1010000,
                                // then loses 0b10000 and gains 0b100000, ending at 0b1100000.
                                this.exclude = exclude = exclude | 0b10 /* add-exclude exclude intArray_ */;
                                this.intArrayCache = null;
                                state_0 = state_0 & 0xffffffef /* remove-active intArray_ */;
                                this.stateBits = state_0 = state_0 | 0b100000 /* add-active intArray_ */;
                                onSpecializeIntArrayFallback_duplicationOccured = true;
                            }
                        }
                    }
                }
                if (onSpecializeIntArrayFallback_duplicationOccured) {
                    lock.unlock();
                    hasLock = false;
                    return doIntArrayInterop(first, second, intTypeLib, intInterop, intCtxRef, sulongIntArrayType_);
                }
            } finally {
                encapsulating_1.set(prev_1);
            }
            // Pointer cases apply only when first is an Integer; any other first value goes to
            // fallback.
            if (first instanceof Integer) {
                int nativePointer = (int) first;
                if ((exclude & 0b100) == 0 /* is-not exclude pointer(PointerData) */ ) {
                    int pointer_cacheLength__ = 0;
                    PointerData s6_ = this.pointerCache;
                    if ((state_0 & 0b10000000) != 0 /* is-active pointer(PointerData) */ ) {
                        // Counts the entries passed over; if the walk ends with s6_ null, the
                        // count equals the list length.
                        while (s6_ != null && (!s6_.interopLib.accepts(second) || FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) || s6_.interopLib.hasArrayElements(second) || !s6_.interopLib.isPointer(second))) {
                            s6_ = s6_.next_;
                            pointer_cacheLength__++;
                        }
                    }
                    boolean onSpecializeMatchingPointer_guardResult = ((s6_ == null) && !FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second));
                    if (onSpecializeMatchingPointer_guardResult) {
                        InteropLibrary interopLib__ = super.insert(INTEROP_LIBRARY_.create(second));
                        // A new entry is added only while fewer than two exist. Example: two
                        // cached pointer receivers and a third that neither accepts give a count
                        // of 2, no new entry, and the uncached pointer form below.
                        onSpecializeMatchingPointer_guardResult = (!interopLib__.hasArrayElements(second) && interopLib__.isPointer(second)) && pointer_cacheLength__ < 2;
                        if (onSpecializeMatchingPointer_guardResult) {
                            {
                                // The new entry is put in front, with the old head as its next_.
                                s6_ = super.insert(new PointerData(pointerCache));
                                s6_.interopLib = s6_.insertAccessor(interopLib__);
                                this.pointerCache = s6_;
                                state_0 = state_0 | 0b10000000 /* add-active pointer(PointerData) */;
                                this.stateBits = state_0;
                            }
                        }
                    }
                    if (s6_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doPointer(nativePointer, second, s6_.interopLib);
                    }
                }
                boolean onSpecializeAnything_duplicationOccured = false;
                InteropLibrary pointerInterop = null;
                EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
                Node prev_2 = encapsulating_2.set(this);
                try {
                    if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second)) {
                        pointerInterop = INTEROP_LIBRARY_.getUncached();
                        // True when the uncached pointer guard holds for these arguments.
                        onSpecializeAnything_duplicationOccured = !pointerInterop.hasArrayElements(second) && pointerInterop.isPointer(second);
                    }
                    if (onSpecializeAnything_duplicationOccured) {
                        // Enabling uncached pointers excludes the cached list, drops it and clears
                        // bit 0b10000000.
                        this.exclude = exclude = exclude | 0b100 /* add-exclude exclude pointer(PointerData) */;
                        this.pointerCache = null;
                        state_0 = state_0 & 0xffffff7f /* remove-active pointer(PointerData) */;
                        this.stateBits = state_0 = state_0 | 0b100000000 /* add-active pointerUncached */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(nativePointer, second, pointerInterop);
                    }
                } finally {
                    encapsulating_2.set(prev_2);
                }
            }
            // Reached when no earlier guard held; the fallback bit stays set, and execute gates it
            // each time with fallbackGuard_.
            this.stateBits = state_0 = state_0 | 0b1000000000 /* add-active fallback_ */;
            lock.unlock();
            hasLock = false;
            return doFallback(first, second);
        } finally {
            // Every return path has already unlocked, so hasLock is still true here only when an
            // exception was thrown while holding the lock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED with no case bit set, MONOMORPHIC when exactly one case bit is set and
     * the pointer list has at most one entry, and POLYMORPHIC otherwise.
     */
    public NodeCost getCost() {
        int state_0 = stateBits;
        if ((state_0 & 0b110111) == 0 /* is-not active rObjectDataPtr_ || byteArray_ || intArray_ */  && (state_0 & 0b1110000000) == 0 /* is-not active pointer(PointerData) || pointerUncached || fallback_ */ ) {
            return NodeCost.UNINITIALIZED;
        } else if (((state_0 & 0b1110110111) & ((state_0 & 0b1110110111) - 1)) == 0) {
            PointerData s6_ = this.pointerCache;
            if (s6_ == null || s6_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns a node with no case enabled; its first execute call goes through
     * executeAndSpecialize.
     */
    public static FFINativeByteArrayUnwrapNode create() {
        return new FFINativeByteArrayUnwrapNodeGen();
    }

    /**
     * Returns the shared stateless instance.
     */
    public static FFINativeByteArrayUnwrapNode getUncached() {
        return UNCACHED;
    }

    /**
     * Holds the library pair and type object of the single cached byte-array case; as a Node it
     * adopts the libraries as children through insertAccessor, and its NONE cost keeps it out of
     * the parent's cost.
     */
    @GeneratedBy(FFINativeByteArrayUnwrapNode.class)
    private static final class ByteArrayData extends Node {

        @Child NativeTypeLibrary typeLib;
        @Child InteropLibrary interopLib;
        @CompilationFinal Object sulongByteArrayType_;

        ByteArrayData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        private <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Int-array counterpart of ByteArrayData, holding the libraries and sulongIntArrayType_ of the
     * single cached int-array case.
     */
    @GeneratedBy(FFINativeByteArrayUnwrapNode.class)
    private static final class IntArrayData extends Node {

        @Child NativeTypeLibrary typeLib;
        @Child InteropLibrary interopLib;
        @CompilationFinal Object sulongIntArrayType_;

        IntArrayData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        private <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * One entry of the cached pointer list; next_ links to the entry built before it, and
     * interopLib is bound to the receiver seen when the entry was made.
     */
    @GeneratedBy(FFINativeByteArrayUnwrapNode.class)
    private static final class PointerData extends Node {

        @Child PointerData next_;
        @Child InteropLibrary interopLib;

        PointerData(FFINativeByteArrayUnwrapNodeGen.PointerData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        private <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Stateless form of the same dispatch: each call resolves uncached libraries for the argument
     * and checks the cases in the same order as the specializing node, looking up the type objects
     * again every time.
     */
    @GeneratedBy(FFINativeByteArrayUnwrapNode.class)
    private static final class Uncached extends FFINativeByteArrayUnwrapNode {

        /**
         * Looked up once, when the shared instance is built.
         */
        private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

        @TruffleBoundary
        @Override
        public byte[] execute(Object first, Object second) {
            if (second instanceof RObjectDataPtr) {
                RObjectDataPtr rObjectPtr = (RObjectDataPtr) second;
                return doRObjectDataPtr(first, rObjectPtr, BranchProfile.getUncached());
            }
            // Byte and int checks share the same guard and differ only in the type object compared
            // by identity; an array matching neither goes on to the pointer and fallback checks.
            if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && INTEROP_LIBRARY_.getUncached(second).hasArrayElements(second)) {
                if (NATIVE_TYPE_LIBRARY_.getUncached(second).getNativeType(second) == FFINativeByteArrayUnwrapNode.getSulongByteArrayType(this.truffleRLanguageContextReference_)) {
                    return doByteArrayInterop(first, second, NATIVE_TYPE_LIBRARY_.getUncached(second), INTEROP_LIBRARY_.getUncached(second), truffleRLanguageContextReference_,
                                    FFINativeByteArrayUnwrapNode.getSulongByteArrayType(this.truffleRLanguageContextReference_));
                }
            }
            if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && INTEROP_LIBRARY_.getUncached(second).hasArrayElements(second)) {
                if (NATIVE_TYPE_LIBRARY_.getUncached(second).getNativeType(second) == FFINativeByteArrayUnwrapNode.getSulongIntArrayType(this.truffleRLanguageContextReference_)) {
                    return doIntArrayInterop(first, second, NATIVE_TYPE_LIBRARY_.getUncached(second), INTEROP_LIBRARY_.getUncached(second), truffleRLanguageContextReference_,
                                    FFINativeByteArrayUnwrapNode.getSulongIntArrayType(this.truffleRLanguageContextReference_));
                }
            }
            if (first instanceof Integer) {
                int nativePointer = (int) first;
                // As in the specializing node, a pointer needs an Integer first argument and a
                // receiver that is a pointer but not an array.
                if (!FFINativeByteArrayUnwrapNode.isRObjectDataPtr(second) && !INTEROP_LIBRARY_.getUncached(second).hasArrayElements(second) && INTEROP_LIBRARY_.getUncached(second).isPointer(second)) {
                    return doPointer(nativePointer, second, INTEROP_LIBRARY_.getUncached(second));
                }
            }
            return doFallback(first, second);
        }

        @Override
        public NodeCost getCost() {
            // Reported as MEGAMORPHIC, since it handles every input kind without caching.
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false keeps the shared instance from being adopted as a child of any node.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
