/*
 * Turns an argument pair into a double[] by sending the second argument to one of four handlers:
 * an RObjectDataPtr case, an interop array whose native type is the sulong double-array type, an
 * interop pointer paired with an Integer first argument, or a fallback. execute tests only the
 * handlers already enabled in state_; on a miss it leaves compiled code and calls
 * executeAndSpecialize, which enables the first handler whose guards hold, under the node lock.
 * The interop and pointer handlers start with cached library nodes and later switch to uncached
 * libraries, marking the cached form in exclude_ so it is never enabled again. getUncached returns
 * a shared variant that checks every guard on every call and caches nothing.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FFINativeDoubleArrayUnwrapNode.class)
public final class FFINativeDoubleArrayUnwrapNodeGen extends FFINativeDoubleArrayUnwrapNode {

    /**
     * One shared instance serves every getUncached caller; it holds no per-call-site state.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Factories for the two libraries; the cached handlers create and adopt library nodes from
     * them, while the uncached handlers and guards call their getUncached instances.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * Bit set of enabled handlers: 0b1 RObjectDataPtr, 0b10 Interop(0), 0b100 Interop(1), 0b1000
     * Interop(1) type value is stored, 0b10000 Pointer(0), 0b100000 Pointer(1), 0b1000000
     * Fallback. It is written only while the lock is held; execute reads it once into a local.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bits for cached handlers that have been replaced: 0b1 blocks Interop(0), 0b10 blocks
     * Pointer(0). Once set, a bit is never cleared, so the node cannot go back to the cached form.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;

    /**
     * Looked up lazily the first time an interop guard needs the context, then reused by both
     * interop handlers.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
    /**
     * Single cached entry for Interop(0); it is non-null only while bit 0b10 is set, and it is
     * cleared when Interop(1) takes over.
     */
    @Child private Interop0Data interop0_cache;
    /**
     * Sulong double-array type for Interop(1); it is valid only after bit 0b1000 is set and is
     * compared by identity with each value's native type.
     */
    @CompilerDirectives.CompilationFinal private Object interop1_sulongDoubleArrayType_;
    /**
     * Head of a list of at most two cached pointer libraries, newest first; it is set to null when
     * Pointer(1) takes over.
     */
    @Child private Pointer0Data pointer0_cache;

    private FFINativeDoubleArrayUnwrapNodeGen() {
    }

    /**
     * Decides whether Fallback may handle this call: it returns false if any handler that is not
     * yet enabled would accept the arguments, so Fallback never hides a handler that could still
     * be enabled. Only the Interop(1) and Pointer(1) guards are tested, because their conditions
     * cover those of the cached forms.
     */
    private boolean fallbackGuard_(int state, Object arg0Value, Object arg1Value) {
        if ((state & 0b1) == 0 /* is-not RObjectDataPtr */ && (arg1Value instanceof RObjectDataPtr)) {
            return false;
        }
        // If the Interop(1) type has not been stored yet (bit 0b1000 clear), the type comparison
        // is treated as matching, so any interop array blocks Fallback.
        if ((state & 0b100) == 0 /* is-not Interop(1) */ && (!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && ((((InteropLibrary) INTEROP_LIBRARY_.getUncached()).hasArrayElements(arg1Value))) && ((((state & 0b1000) == 0) || ((((NativeTypeLibrary) NATIVE_TYPE_LIBRARY_.getUncached()).getNativeType(arg1Value) == interop1_sulongDoubleArrayType_))))) {
            return false;
        }
        // Pointer handling also needs an Integer first argument; with any other first argument a
        // pointer value can still reach Fallback.
        if ((state & 0b100000) == 0 /* is-not Pointer(1) */ && (arg0Value instanceof Integer) && (!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && (!(((InteropLibrary) INTEROP_LIBRARY_.getUncached()).hasArrayElements(arg1Value))) && (((InteropLibrary) INTEROP_LIBRARY_.getUncached()).isPointer(arg1Value))) {
            return false;
        }
        return true;
    }

    @ExplodeLoop
    @Override
    public double[] execute(Object arg0Value, Object arg1Value) {
        // One read of the volatile field, so that every test in this call sees the same set of
        // bits.
        int state = state_;
        // Handlers are tried in a fixed order (RObjectDataPtr, Interop(0), Interop(1), Pointer,
        // Fallback), which must match the order used in executeAndSpecialize.
        if ((state & 0b111) != 0 /* is-active RObjectDataPtr || Interop(0) || Interop(1) */) {
            if ((state & 0b1) != 0 /* is-active RObjectDataPtr */ && (arg1Value instanceof RObjectDataPtr)) {
                RObjectDataPtr arg1Data_ = (RObjectDataPtr) arg1Value;
                return doRObjectDataPtr(arg0Value, arg1Data_);
            }
            if ((state & 0b110) != 0 /* is-active Interop(0) || Interop(1) */) {
                if ((state & 0b10) != 0 /* is-active Interop(0) */) {
                    Interop0Data s1_ = interop0_cache;
                    // The cached libraries apply only to values they accept; a value they reject
                    // moves on to Interop(1) or to specialization.
                    if ((s1_ != null) && s1_.typeLib_.accepts(arg1Value) && s1_.interopLib_.accepts(arg1Value)) {
                        if ((!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && ((s1_.interopLib_.hasArrayElements(arg1Value)))) {
                            TruffleLanguage.ContextReference<RContext> interop0ContextRef = this.truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = (interop0ContextRef);
                            // The native type must be the very same object as the stored sulong
                            // type. An array with another element type fails here and falls
                            // through.
                            if ((s1_.typeLib_.getNativeType(arg1Value) == s1_.sulongDoubleArrayType_)) {
                                return doInterop(arg0Value, arg1Value, s1_.typeLib_, s1_.interopLib_, ctxRef__, s1_.sulongDoubleArrayType_);
                            }
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active Interop(1) */) {
                    // While the uncached libraries run, this node is registered as the
                    // encapsulating node so that those calls can find their location in the tree.
                    // The finally block restores the previous node even if a guard throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        if ((!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && (((((InteropLibrary) INTEROP_LIBRARY_.getUncached()).hasArrayElements(arg1Value))))) {
                            TruffleLanguage.ContextReference<RContext> interop1ContextRefLocal_ = this.truffleRLanguageContextReference_;
                            NativeTypeLibrary interop1TypeLibLocal_ = ((NativeTypeLibrary) NATIVE_TYPE_LIBRARY_.getUncached());
                            TruffleLanguage.ContextReference<RContext> interop1CtxRef__ = (interop1ContextRefLocal_);
                            if (((interop1TypeLibLocal_.getNativeType(arg1Value) == interop1_sulongDoubleArrayType_))) {
                                // The call runs behind a TruffleBoundary, so the uncached library
                                // work is not compiled inline into this method.
                                return interop1Boundary(state, arg0Value, arg1Value);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
        }
        if ((state & 0b1110000) != 0 /* is-active Pointer(0) || Pointer(1) || Fallback */) {
            // Both pointer handlers need an int first argument; the cast is done once here and the
            // value is reused by either branch.
            if ((state & 0b110000) != 0 /* is-active Pointer(0) || Pointer(1) */ && (arg0Value instanceof Integer)) {
                int arg0Int = (int) (Integer) arg0Value;
                if ((state & 0b10000) != 0 /* is-active Pointer(0) */) {
                    // The list holds at most two entries, so the @ExplodeLoop unrolling stays
                    // small. The first entry whose library accepts the value and whose guards hold
                    // wins.
                    for (Pointer0Data s6_ = pointer0_cache; s6_ != null; s6_ = s6_.next_) {
                        if (s6_.interopLib_.accepts(arg1Value) && (!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && (!(s6_.interopLib_.hasArrayElements(arg1Value))) && (s6_.interopLib_.isPointer(arg1Value))) {
                            return doPointer(arg0Int, arg1Value, s6_.interopLib_);
                        }
                    }
                }
                if ((state & 0b100000) != 0 /* is-active Pointer(1) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        if ((!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && ((!((InteropLibrary) INTEROP_LIBRARY_.getUncached()).hasArrayElements(arg1Value))) && (((InteropLibrary) INTEROP_LIBRARY_.getUncached()).isPointer(arg1Value))) {
                            return pointer1Boundary(state, arg0Int, arg1Value);
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // Fallback runs only if its guard confirms that no handler left disabled would now
            // match. Otherwise the call goes on to specialization.
            if ((state & 0b1000000) != 0 /* is-active Fallback */ && fallbackGuard_(state, arg0Value, arg1Value)) {
                return doFallback(arg0Value, arg1Value);
            }
        }
        // Reaching here means the node state will change, so compiled code that assumed the old
        // state_ is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    @CompilerDirectives.TruffleBoundary
    private double[] interop1Boundary(int state, Object arg0Value, Object arg1Value) {
        NativeTypeLibrary interop1TypeLibLocal_ = ((NativeTypeLibrary) NATIVE_TYPE_LIBRARY_.getUncached());
        InteropLibrary interop1InteropLibLocal_ = ((InteropLibrary) INTEROP_LIBRARY_.getUncached());
        TruffleLanguage.ContextReference<RContext> interop1ContextRefLocal_ = this.truffleRLanguageContextReference_;
        TruffleLanguage.ContextReference<RContext> interop1CtxRef__ = (interop1ContextRefLocal_);
        return doInterop(arg0Value, arg1Value, interop1TypeLibLocal_, interop1InteropLibLocal_, interop1CtxRef__, interop1_sulongDoubleArrayType_);
    }

    @CompilerDirectives.TruffleBoundary
    private double[] pointer1Boundary(int state, int arg0Int, Object arg1Value) {
        InteropLibrary pointer1InteropLibLocal_ = ((InteropLibrary) INTEROP_LIBRARY_.getUncached());
        return doPointer(arg0Int, arg1Value, pointer1InteropLibLocal_);
    }

    /**
     * Runs under the node lock and tries each handler in the same order as execute. It enables the
     * first handler that fits by writing state_ (and the cache fields or exclude_) and releases
     * the lock before calling the handler. hasLock records whether the outer finally still needs
     * to unlock, which covers exceptions thrown by guards or by library creation.
     */
    private double[] executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if ((arg1Value instanceof RObjectDataPtr)) {
                RObjectDataPtr arg1Data__ = (RObjectDataPtr) arg1Value;
                // RObjectDataPtr needs no cached data, so setting its bit is enough.
                this.state_ = state = state | 0b1 /* add-active RObjectDataPtr */;
                lock.unlock();
                hasLock = false;
                return doRObjectDataPtr(arg0Value, arg1Data__);
            }
            // Stays null unless a guard below needed the context; it is passed to doInterop
            // together with the libraries.
            TruffleLanguage.ContextReference<RContext> ctxRef__ = (null);
            if ((exclude & 0b1) == 0 /* is-not-excluded Interop(0) */) {
                Interop0Data s1_ = this.interop0_cache;
                boolean do1 = false;
                // Re-checks an existing Interop(0) entry first, because another thread may have
                // created it while this call was waiting for the lock.
                if ((state & 0b10) != 0 /* is-active Interop(0) */ && s1_.typeLib_.accepts(arg1Value) && s1_.interopLib_.accepts(arg1Value)) {
                    if ((!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && (((s1_.interopLib_.hasArrayElements(arg1Value))))) {
                        TruffleLanguage.ContextReference<RContext> interop0ContextRef = this.truffleRLanguageContextReference_;
                        if ((interop0ContextRef == null)) {
                            this.truffleRLanguageContextReference_ = interop0ContextRef = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = (interop0ContextRef);
                        if (((s1_.typeLib_.getNativeType(arg1Value) == s1_.sulongDoubleArrayType_))) {
                            do1 = true;
                        }
                    }
                }
                if ((!do1) && (!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value))) {
                    // New library nodes are adopted into this node before their guards are
                    // evaluated.
                    InteropLibrary interopLib__ = super.insert((INTEROP_LIBRARY_).create(arg1Value));
                    if (((interopLib__.hasArrayElements(arg1Value)))) {
                        NativeTypeLibrary typeLib__ = super.insert((NATIVE_TYPE_LIBRARY_).create(arg1Value));
                        TruffleLanguage.ContextReference<RContext> interop0ContextRef = this.truffleRLanguageContextReference_;
                        if ((interop0ContextRef == null)) {
                            this.truffleRLanguageContextReference_ = interop0ContextRef = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = (interop0ContextRef);
                        // The sulong type is fetched from the context for each new entry and
                        // stored with it, so later checks cost one identity comparison.
                        Object sulongType__ = FFINativeDoubleArrayUnwrapNode.getSulongDoubleArrayType(ctxRef__);
                        // Only one Interop(0) entry is allowed. If the bit is already set but that
                        // entry rejected the value, no second entry is built and control moves on
                        // to Interop(1).
                        if (((typeLib__.getNativeType(arg1Value) == sulongType__)) && (state & 0b10) == 0 /* is-not Interop(0) */) {
                            s1_ = super.insert(new Interop0Data());
                            s1_.typeLib_ = s1_.insertAccessor(typeLib__);
                            s1_.interopLib_ = s1_.insertAccessor(interopLib__);
                            s1_.sulongDoubleArrayType_ = sulongType__;
                            interop0_cache = s1_;
                            this.state_ = state = state | 0b10 /* add-active Interop(0) */;
                            do1 = true;
                        }
                    }
                }
                if (do1) {
                    lock.unlock();
                    hasLock = false;
                    return doInterop(arg0Value, arg1Value, s1_.typeLib_, s1_.interopLib_, ctxRef__, s1_.sulongDoubleArrayType_);
                }
            }
            TruffleLanguage.ContextReference<RContext> interop1CtxRef__ = (null);
            InteropLibrary interop1InteropLibLocal_ = null;
            NativeTypeLibrary interop1TypeLibLocal_ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                boolean do2 = false;
                // Interop(1) may already be enabled when a racing call got here first; if its
                // guard holds, the existing state is reused without changes.
                if ((state & 0b100) != 0 /* is-active Interop(1) */ && (!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && (((((interop1InteropLibLocal_ = ((InteropLibrary) INTEROP_LIBRARY_.getUncached())).hasArrayElements(arg1Value)))))) {
                    interop1TypeLibLocal_ = ((NativeTypeLibrary) NATIVE_TYPE_LIBRARY_.getUncached());
                    TruffleLanguage.ContextReference<RContext> interop1ContextRefLocal_ = this.truffleRLanguageContextReference_;
                    if ((interop1ContextRefLocal_ == null)) {
                        this.truffleRLanguageContextReference_ = interop1ContextRefLocal_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    interop1CtxRef__ = (interop1ContextRefLocal_);
                    if (((interop1TypeLibLocal_.getNativeType(arg1Value) == interop1_sulongDoubleArrayType_))) {
                        do2 = true;
                    }
                }
                if (((!do2) && (!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && ((((interop1InteropLibLocal_ = ((InteropLibrary) INTEROP_LIBRARY_.getUncached())).hasArrayElements(arg1Value)))))) {
                    // The type is stored once, and bit 0b1000 marks it valid so that later guards
                    // and fallbackGuard_ compare against it rather than skipping the comparison.
                    if ((state & 0b1000) == 0 /* sulongDoubleArrayType of Interop(1) not yet cached */) {
                        interop1TypeLibLocal_ = ((NativeTypeLibrary) NATIVE_TYPE_LIBRARY_.getUncached());
                        TruffleLanguage.ContextReference<RContext> interop1ContextRefLocal_ = this.truffleRLanguageContextReference_;
                        if ((interop1ContextRefLocal_ == null)) {
                            this.truffleRLanguageContextReference_ = interop1ContextRefLocal_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        interop1CtxRef__ = (interop1ContextRefLocal_);
                        interop1_sulongDoubleArrayType_ = FFINativeDoubleArrayUnwrapNode.getSulongDoubleArrayType(interop1CtxRef__);
                        this.state_ = state = state | 0b1000 /* sulongDoubleArrayType of Interop(1) cached */;
                    }
                    // Moving to Interop(1) happens the first time an array of the right type
                    // reaches this point: Interop(0) was disabled, or its single entry rejected
                    // the value.
                    if (((((NativeTypeLibrary) NATIVE_TYPE_LIBRARY_.getUncached()).getNativeType(arg1Value) == interop1_sulongDoubleArrayType_)) && (state & 0b100) == 0 /* is-not Interop(1) */) {
                        interop1TypeLibLocal_ = ((NativeTypeLibrary) NATIVE_TYPE_LIBRARY_.getUncached());
                        TruffleLanguage.ContextReference<RContext> interop1ContextRefLocal_ = this.truffleRLanguageContextReference_;
                        if ((interop1ContextRefLocal_ == null)) {
                            this.truffleRLanguageContextReference_ = interop1ContextRefLocal_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        interop1CtxRef__ = (interop1ContextRefLocal_);
                        interop1_sulongDoubleArrayType_ = FFINativeDoubleArrayUnwrapNode.getSulongDoubleArrayType(interop1CtxRef__);
                        // Interop(0) is blocked and dropped before Interop(1) is enabled, so only
                        // one of the two interop forms is ever active, and execute never consults
                        // a stale cache.
                        exclude_ = exclude = exclude | 0b1 /* add-excluded Interop(0) */;
                        this.interop0_cache = null;
                        state = state & 0xfffffffd /* remove-active Interop(0) */;
                        this.state_ = state = state | 0b100 /* add-active Interop(1) */;
                        do2 = true;
                    }
                }
                if (do2) {
                    lock.unlock();
                    hasLock = false;
                    return doInterop(arg0Value, arg1Value, interop1TypeLibLocal_, interop1InteropLibLocal_, interop1CtxRef__, interop1_sulongDoubleArrayType_);
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
            // Pointer handlers apply only when the first argument is an Integer. Any other first
            // argument goes straight to Fallback.
            if ((arg0Value instanceof Integer)) {
                int arg0Int = (int) (Integer) arg0Value;
                if ((exclude & 0b10) == 0 /* is-not-excluded Pointer(0) */) {
                    int pointerCount0_ = 0;
                    Pointer0Data s6_ = pointer0_cache;
                    if ((state & 0b10000) != 0 /* is-active Pointer(0) */) {
                        // Walks the list, skipping entries whose library rejects the value or
                        // whose guards fail. pointerCount0_ ends as the number of entries passed,
                        // for example 2 when both entries rejected the value.
                        while (s6_ != null && (!s6_.interopLib_.accepts(arg1Value) || FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value) || ((s6_.interopLib_.hasArrayElements(arg1Value))) || !(((s6_.interopLib_.isPointer(arg1Value)))))) {
                            s6_ = s6_.next_;
                            pointerCount0_++;
                        }
                    }
                    // A new library is created only when no existing entry matched and the value
                    // is not an RObjectDataPtr.
                    if (s6_ == null && !FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) {
                        InteropLibrary pointerInteropLib = super.insert((INTEROP_LIBRARY_).create(arg1Value));
                        if (!(((pointerInteropLib.hasArrayElements(arg1Value)))) && ((((pointerInteropLib.isPointer(arg1Value)))))) {
                            // With 0 or 1 entries a new one is prepended, which caps the list at
                            // two. A third kind of pointer leaves s6_ null and continues to
                            // Pointer(1).
                            if (pointerCount0_ < 2) {
                                s6_ = super.insert(new Pointer0Data(pointer0_cache));
                                s6_.interopLib_ = s6_.insertAccessor(pointerInteropLib);
                                pointer0_cache = s6_;
                                this.state_ = state = state | 0b10000 /* add-active Pointer(0) */;
                            }
                        }
                    }
                    // s6_ is non-null either because an existing entry matched or because one was
                    // just added.
                    if (s6_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doPointer(arg0Int, arg1Value, s6_.interopLib_);
                    }
                }
                InteropLibrary pointer1InteropLibLocal_ = null;
                EncapsulatingNodeReference pointerEncapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node pointerEncapsulatingNode_ = pointerEncapsulating_.set(this);
                try {
                    if ((!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && (!(((pointer1InteropLibLocal_ = ((InteropLibrary) INTEROP_LIBRARY_.getUncached())).hasArrayElements(arg1Value)))) && ((((pointer1InteropLibLocal_.isPointer(arg1Value)))))) {
                        // Switching to Pointer(1) blocks Pointer(0) for good and drops its list,
                        // so execute stops scanning it.
                        exclude_ = exclude = exclude | 0b10 /* add-excluded Pointer(0) */;
                        this.pointer0_cache = null;
                        state = state & 0xffffffef /* remove-active Pointer(0) */;
                        this.state_ = state = state | 0b100000 /* add-active Pointer(1) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(arg0Int, arg1Value, pointer1InteropLibLocal_);
                    }
                } finally {
                    pointerEncapsulating_.set(pointerEncapsulatingNode_);
                }
            }
            // Fallback is enabled only after every other handler has been tried and refused this
            // argument pair.
            this.state_ = state = state | 0b1000000 /* add-active Fallback */;
            lock.unlock();
            hasLock = false;
            return doFallback(arg0Value, arg1Value);
        } finally {
            // Runs only if an exception escaped while the lock was still held; every normal return
            // has already unlocked.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // The mask 0b1110111 leaves out bit 0b1000, which marks a stored type value rather than a
        // handler.
        int state = state_;
        if ((state & 0b1110111) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) is zero only when x has a single bit. For example, 0b100000 & 0b011111 = 0,
        // so Pointer(1) alone counts as one handler.
        if (((state & 0b1110111) & ((state & 0b1110111) - 1)) == 0 /* is-single-active */) {
            Pointer0Data s6_ = pointer0_cache;
            // A single enabled Pointer(0) with two list entries still reports POLYMORPHIC.
            if (s6_ == null || s6_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Each call returns a new specializing node with no handlers enabled, so it starts as
     * UNINITIALIZED.
     */
    public static FFINativeDoubleArrayUnwrapNode create() {
        return new FFINativeDoubleArrayUnwrapNodeGen();
    }

    public static FFINativeDoubleArrayUnwrapNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(FFINativeDoubleArrayUnwrapNode.class)
    private static final class Interop0Data extends Node {

        @Child NativeTypeLibrary typeLib_;
        @Child InteropLibrary interopLib_;
        @CompilerDirectives.CompilationFinal Object sulongDoubleArrayType_;

        Interop0Data() {
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so that this holder does not affect the cost reported for the parent
            // node.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes Node.insert so the outer class can adopt library nodes as children of this
            // holder rather than of itself.
            return super.insert(node);
        }

    }

    @GeneratedBy(FFINativeDoubleArrayUnwrapNode.class)
    private static final class Pointer0Data extends Node {

        @Child Pointer0Data next_;
        @Child InteropLibrary interopLib_;

        Pointer0Data(Pointer0Data next_) {
            // New entries receive the current head as next_, so the newest entry is checked first.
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

    @GeneratedBy(FFINativeDoubleArrayUnwrapNode.class)
    private static final class Uncached extends FFINativeDoubleArrayUnwrapNode {

        /**
         * Looked up when the shared instance is created, because this variant has no lazy cache
         * field.
         */
        private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

        @CompilerDirectives.TruffleBoundary
        @Override
        public double[] execute(Object arg0Value, Object arg1Value) {
            if (arg1Value instanceof RObjectDataPtr) {
                RObjectDataPtr arg1Data_ = (RObjectDataPtr) arg1Value;
                return doRObjectDataPtr(arg0Value, arg1Data_);
            }
            // The uncached libraries are obtained for the specific value on each call instead of
            // being kept as children.
            if ((!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && (((INTEROP_LIBRARY_.getUncached(arg1Value).hasArrayElements(arg1Value))))) {
                if (((NATIVE_TYPE_LIBRARY_.getUncached(arg1Value).getNativeType(arg1Value) == FFINativeDoubleArrayUnwrapNode.getSulongDoubleArrayType(truffleRLanguageContextReference_)))) {
                    return doInterop(arg0Value, arg1Value, ((NativeTypeLibrary) NATIVE_TYPE_LIBRARY_.getUncached(arg1Value)), ((InteropLibrary) INTEROP_LIBRARY_.getUncached(arg1Value)), truffleRLanguageContextReference_, FFINativeDoubleArrayUnwrapNode.getSulongDoubleArrayType(truffleRLanguageContextReference_));
                }
            }
            if ((arg0Value instanceof Integer)) {
                int arg0Int = (int) (Integer) arg0Value;
                if ((!FFINativeDoubleArrayUnwrapNode.isRObjectDataPtr(arg1Value)) && (!((INTEROP_LIBRARY_.getUncached(arg1Value).hasArrayElements(arg1Value))))) {
                    if ((((INTEROP_LIBRARY_.getUncached(arg1Value).isPointer(arg1Value))))) {
                        return doPointer(arg0Int, arg1Value, ((InteropLibrary) INTEROP_LIBRARY_.getUncached(arg1Value)));
                    }
                }
            }
            return doFallback(arg0Value, arg1Value);
        }

        @Override
        public NodeCost getCost() {
            // Reports MEGAMORPHIC because this variant keeps no per-value specialization.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps this shared instance from being adopted into any node tree.
            return false;
        }
    }
}
