/*
 * Converts an offset and an array object into an int[] by choosing one of four handlers:
 * RObjectDataPtr inputs, interop arrays whose native type is the int-array type from the R
 * context, interop pointers with an Integer offset, and a fallback. The node starts with no
 * handler active. execute tests only the handlers recorded in state_; on a miss it deoptimizes and
 * calls executeAndSpecialize, which picks a handler under the node lock, records it and may cache
 * library instances. Cached-library variants give way to uncached ones once their capacity is used
 * up, and exclude_ keeps them from coming back. A shared Uncached instance rechecks every guard on
 * each call and keeps no state.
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

/**
 * Self-specializing node: the handler set only grows through executeAndSpecialize, except where a
 * cached-library variant is replaced by its uncached twin.
 */
@GeneratedBy(FFINativeIntArrayUnwrapNode.class)
public final class FFINativeIntArrayUnwrapNodeGen extends FFINativeIntArrayUnwrapNode {

    /**
     * Single shared stateless instance returned by getUncached.
     */
    private static final FFINativeIntArrayUnwrapNodeGen.Uncached UNCACHED = new FFINativeIntArrayUnwrapNodeGen.Uncached();
    /**
     * Library factories are resolved once and used both to create cached instances bound to an
     * array and to fetch uncached dispatching instances.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * Bit set of active handlers. Bit 0 is doRObjectDataPtr, bit 1 is doInterop with cached
     * libraries, bit 2 is doInterop with uncached libraries, bit 3 marks
     * interop1_sulongIntArrayType_ as initialized, bit 4 is doPointer with cached libraries, bit 5
     * is doPointer with uncached libraries, and bit 6 is doFallback.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 excludes cached doInterop and bit 1 excludes cached doPointer. Both are set at the
     * moment the uncached variant takes over, so the cached variant is never re-added.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Filled lazily under the lock the first time an interop path needs the R context. The fast
     * path may read it while it is still null.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
    /**
     * Holds at most one cached interop entry; it is only created while bit 1 of state_ is clear.
     */
    @Child private FFINativeIntArrayUnwrapNodeGen.Interop0Data interop0_cache;
    /**
     * Int-array native type used by the uncached interop variant; it is valid only once bit 3 of
     * state_ is set.
     */
    @CompilerDirectives.CompilationFinal private Object interop1_sulongIntArrayType_;
    /**
     * Linked list of cached pointer libraries, newest first, capped at two entries by
     * executeAndSpecialize.
     */
    @Child private FFINativeIntArrayUnwrapNodeGen.Pointer0Data pointer0_cache;

    /**
     * Instances come only from create(), so every node starts with both state_ and exclude_ at
     * zero.
     */
    private FFINativeIntArrayUnwrapNodeGen() {
    }

    /**
     * Returns false when the inputs would satisfy a handler that is not yet active. doFallback
     * then does not run, and execute falls through to executeAndSpecialize so the more specific
     * handler gets activated instead.
     */
    private boolean fallbackGuard_(int state, Object offset, Object array) {
        // An RObjectDataPtr input must go to doRObjectDataPtr once that handler exists, so
        // fallback is refused while it is still inactive.
        if ((state & 0b1) == 0  /* is-not-active doRObjectDataPtr */ && array instanceof RObjectDataPtr) {
            return false;
        } else if ((state & 0b100) == 0  /* is-not-active doInterop (uncached libraries) */ && !isRObjectDataPtr(array) && INTEROP_LIBRARY_.getUncached().hasArrayElements(array) && ((state & 0b1000) == 0  /* is-not-initialized interop1_sulongIntArrayType_ */ || NATIVE_TYPE_LIBRARY_.getUncached().getNativeType(array) == this.interop1_sulongIntArrayType_)) {
            return false;
        } else if ((state & 0b100000) == 0  /* is-not-active doPointer (uncached library) */ && offset instanceof Integer && !isRObjectDataPtr(array) && !INTEROP_LIBRARY_.getUncached().hasArrayElements(array) && INTEROP_LIBRARY_.getUncached().isPointer(array)) {
            return false;
        }
        // No other handler could take these inputs, so doFallback applies.
        return true;
    }

    /**
     * Fast path: only handlers already active are tried, in the same priority order that
     * executeAndSpecialize uses to choose them.
     */
    @Override
    @ExplodeLoop
    public int[] execute(Object offset, Object array) {
        // Reading the volatile once keeps every check below consistent, even if another thread
        // specializes concurrently.
        int state = state_;
        // Masks 0b111 skips all three first handlers in a single test when none of them is active.
        if ((state & 0b111) != 0 /* is-active doRObjectDataPtr || doInterop (cached libraries) || doInterop (uncached libraries) */) {
            if ((state & 0b1) != 0 /* is-active doRObjectDataPtr */ && array instanceof RObjectDataPtr) {
                RObjectDataPtr castArray_ = (RObjectDataPtr) array;
                return doRObjectDataPtr(offset, castArray_);
            }
            if ((state & 0b110) != 0 /* is-active doInterop (cached libraries) || doInterop (uncached libraries) */) {
                if ((state & 0b10) != 0 /* is-active doInterop (cached libraries) */) {
                    FFINativeIntArrayUnwrapNodeGen.Interop0Data s1_ = interop0_cache;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    // The trailing assignment inside "|| true" never affects the outcome; it only
                    // loads the context reference to pass on, and that reference may be null here.
                    if (s1_ != null  && s1_.typeLib_.accepts(array) && s1_.interopLib_.accepts(array) && !isRObjectDataPtr(array) && s1_.interopLib_.hasArrayElements(array) && ((truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_) != null || true)) {
                        // Native types are compared by reference identity, so only the exact type
                        // object stored at specialization time matches.
                        if (s1_.typeLib_.getNativeType(array) == s1_.sulongIntArrayType_) {
                            return doInterop(offset, array, s1_.typeLib_, s1_.interopLib_, truffleRLanguageContextReference__, s1_.sulongIntArrayType_);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active doInterop (uncached libraries) */) {
                    // The node is registered as the current encapsulating node while uncached
                    // libraries run, and is restored in finally even if a library call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!isRObjectDataPtr(array)) {
                            InteropLibrary interopLib__ = INTEROP_LIBRARY_.getUncached();
                            if (interopLib__.hasArrayElements(array)) {
                                NativeTypeLibrary typeLib__ = NATIVE_TYPE_LIBRARY_.getUncached();
                                if (typeLib__.getNativeType(array) == this.interop1_sulongIntArrayType_) {
                                    // The actual handler call runs behind a TruffleBoundary, so
                                    // the uncached library work is not inlined into compiled code.
                                    return interop1Boundary(state, offset, array);
                                }
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        // Covers both doPointer variants and the fallback; bits 4–6 form the mask 0b1110000.
        if ((state & 0b1110000) != 0 /* is-active doPointer (cached library) || doPointer (uncached library) || doFallback */) {
            // Pointer handlers need an Integer offset; any other offset type can only reach
            // doFallback.
            if ((state & 0b110000) != 0 /* is-active doPointer (cached library) || doPointer (uncached library) */ && offset instanceof Integer) {
                int offsetInt = (int)offset;
                if ((state & 0b10000) != 0 /* is-active doPointer (cached library) */) {
                    // Walks at most two cached entries and uses the first library that accepts the
                    // array and sees a pointer without array elements.
                    for (FFINativeIntArrayUnwrapNodeGen.Pointer0Data s2_ = pointer0_cache; s2_ != null; s2_ = s2_.next_) {
                        if (s2_.interopLib_.accepts(array) && !isRObjectDataPtr(array) && !s2_.interopLib_.hasArrayElements(array) && s2_.interopLib_.isPointer(array)) {
                            return doPointer(offsetInt, array, s2_.interopLib_);
                        }
                    }
                }
                if ((state & 0b100000) != 0 /* is-active doPointer (uncached library) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!isRObjectDataPtr(array)) {
                            InteropLibrary pointer1_interopLib__ = INTEROP_LIBRARY_.getUncached();
                            if (!pointer1_interopLib__.hasArrayElements(array) && pointer1_interopLib__.isPointer(array)) {
                                return pointer1Boundary(state, offsetInt, array);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Fallback is taken only when fallbackGuard_ confirms that no inactive handler would
            // match.
            if ((state & 0b1000000) != 0 /* is-active doFallback */ && fallbackGuard_(state, offset, array)) {
                return doFallback(offset, array);
            }
        }
        // Reaching here means the recorded state does not cover these inputs. Compiled code built
        // on the old state is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(offset, array);
    }

    /**
     * Uncached doInterop call kept out of compilation. The state parameter is passed but not read.
     */
    @CompilerDirectives.TruffleBoundary
    private int[] interop1Boundary(int state, Object offset, Object array) {
        NativeTypeLibrary typeLib__ = NATIVE_TYPE_LIBRARY_.getUncached();
        InteropLibrary interopLib__ = INTEROP_LIBRARY_.getUncached();
        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
        return doInterop(offset, array, typeLib__, interopLib__, ctxRef__, this.interop1_sulongIntArrayType_);
    }

    /**
     * Uncached doPointer call kept out of compilation, mirroring interop1Boundary.
     */
    @CompilerDirectives.TruffleBoundary
    private int[] pointer1Boundary(int state, int offsetInt, Object array) {
        InteropLibrary pointer1_interopLib__ = INTEROP_LIBRARY_.getUncached();
        return doPointer(offsetInt, array, pointer1_interopLib__);
    }

    /**
     * Chooses the first handler whose guard holds, in the order RObjectDataPtr, cached interop,
     * uncached interop, cached pointer, uncached pointer, fallback. It updates state_, exclude_
     * and the caches, then runs that handler.
     */
    private int[] executeAndSpecialize(Object offset, Object array) {
        // Node.getLock serializes specialization across threads. Each branch releases the lock
        // before calling the handler, and hasLock lets finally skip a second unlock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            // An RObjectDataPtr input is claimed first, so it never reaches the interop or pointer
            // handlers.
            if (array instanceof RObjectDataPtr) {
                RObjectDataPtr castArray__ = (RObjectDataPtr) array;
                this.state_ = state = state | 0b1 /* add-active doRObjectDataPtr */;
                lock.unlock();
                hasLock = false;
                return doRObjectDataPtr(offset, castArray__);
            } else {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                // Once cached interop is excluded, this whole block is skipped and interop inputs
                // go straight to the uncached variant.
                if ((exclude & 0b1) == 0  /* is-not-excluded doInterop (cached libraries) */) {
                    FFINativeIntArrayUnwrapNodeGen.Interop0Data s1_ = interop0_cache;
                    boolean Interop0_duplicateFound_ = false;
                    // Re-checks the existing cache entry, because another thread may have
                    // activated it after execute missed; a match is reused instead of creating a
                    // new entry.
                    if ((state & 0b10) != 0 /* is-active doInterop (cached libraries) */) {
                        if (s1_.typeLib_.accepts(array) && s1_.interopLib_.accepts(array) && !isRObjectDataPtr(array) && s1_.interopLib_.hasArrayElements(array)) {
                            ctxRef__ = (this.truffleRLanguageContextReference_);
                            if (ctxRef__ == null) {
                                this.truffleRLanguageContextReference_ = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            if (s1_.typeLib_.getNativeType(array) == s1_.sulongIntArrayType_) {
                                Interop0_duplicateFound_ = true;
                            }
                        }
                    }
                    // Cached libraries are created for this specific array and adopted as children
                    // before their guards are evaluated.
                    if (!Interop0_duplicateFound_) {
                        if (!isRObjectDataPtr(array)) {
                            InteropLibrary interopLib__ = super.insert(INTEROP_LIBRARY_.create(array));
                            if (interopLib__.hasArrayElements(array)) {
                                NativeTypeLibrary typeLib__ = super.insert(NATIVE_TYPE_LIBRARY_.create(array));
                                ctxRef__ = (this.truffleRLanguageContextReference_);
                                if (ctxRef__ == null) {
                                    this.truffleRLanguageContextReference_ = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                Object sulongIntArrayType__ = FFINativeIntArrayUnwrapNode.getSulongIntArrayType(ctxRef__);
                                // A new entry is installed only when no cached entry exists. An
                                // array rejected by the current entry's accepts falls through to
                                // the uncached interop path below.
                                if (typeLib__.getNativeType(array) == sulongIntArrayType__ && (state & 0b10) == 0  /* is-not-active doInterop (cached libraries) */) {
                                    s1_ = super.insert(new FFINativeIntArrayUnwrapNodeGen.Interop0Data());
                                    s1_.typeLib_ = s1_.insertAccessor(typeLib__);
                                    s1_.interopLib_ = s1_.insertAccessor(interopLib__);
                                    s1_.sulongIntArrayType_ = sulongIntArrayType__;
                                    interop0_cache = s1_;
                                    this.state_ = state = state | 0b10 /* add-active doInterop (cached libraries) */;
                                    Interop0_duplicateFound_ = true;
                                }
                            }
                        }
                    }
                    // Set either by an existing matching entry or by the entry just created; in
                    // both cases s1_ holds the libraries to use.
                    if (Interop0_duplicateFound_) {
                        lock.unlock();
                        hasLock = false;
                        return doInterop(offset, array, s1_.typeLib_, s1_.interopLib_, ctxRef__, s1_.sulongIntArrayType_);
                    }
                }
                NativeTypeLibrary typeLib__ = null;
                InteropLibrary interopLib__ = null;
                TruffleLanguage.ContextReference<RContext> ctxRef__1 = null;
                // The encapsulating node is set for the uncached checks below and restored in
                // finally before the pointer handling starts.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    boolean Interop1_duplicateFound_ = false;
                    // Activated uncached interop is re-checked against the stored type, for the
                    // same concurrency reason as the cached block above.
                    if ((state & 0b100) != 0 /* is-active doInterop (uncached libraries) */) {
                        if (!isRObjectDataPtr(array)) {
                            interopLib__ = INTEROP_LIBRARY_.getUncached();
                            if (interopLib__.hasArrayElements(array)) {
                                typeLib__ = NATIVE_TYPE_LIBRARY_.getUncached();
                                ctxRef__1 = (this.truffleRLanguageContextReference_);
                                if (ctxRef__1 == null) {
                                    this.truffleRLanguageContextReference_ = ctxRef__1 = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                if (typeLib__.getNativeType(array) == this.interop1_sulongIntArrayType_) {
                                    Interop1_duplicateFound_ = true;
                                }
                            }
                        }
                    }
                    // Transition to uncached interop. It is reached when cached interop is
                    // excluded, or when the single cached entry rejected this array.
                    if (!Interop1_duplicateFound_) {
                        if (!isRObjectDataPtr(array)) {
                            interopLib__ = INTEROP_LIBRARY_.getUncached();
                            if (interopLib__.hasArrayElements(array)) {
                                // The type is looked up and flagged once. Bit 3 survives the
                                // cached-to-uncached switch, so fallbackGuard_ can compare against
                                // it later.
                                if ((state & 0b1000) == 0  /* is-not-initialized interop1_sulongIntArrayType_ */) {
                                    typeLib__ = NATIVE_TYPE_LIBRARY_.getUncached();
                                    ctxRef__1 = (this.truffleRLanguageContextReference_);
                                    if (ctxRef__1 == null) {
                                        this.truffleRLanguageContextReference_ = ctxRef__1 = super.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    this.interop1_sulongIntArrayType_ = FFINativeIntArrayUnwrapNode.getSulongIntArrayType(ctxRef__1);
                                    this.state_ = state = state | 0b1000 /* add-initialized interop1_sulongIntArrayType_ */;
                                }
                                // The native type must match and the uncached variant must not be
                                // active yet. A non-matching type falls on to the pointer checks
                                // rather than to doInterop.
                                if (NATIVE_TYPE_LIBRARY_.getUncached().getNativeType(array) == this.interop1_sulongIntArrayType_ && (state & 0b100) == 0  /* is-not-active doInterop (uncached libraries) */) {
                                    typeLib__ = NATIVE_TYPE_LIBRARY_.getUncached();
                                    ctxRef__1 = (this.truffleRLanguageContextReference_);
                                    if (ctxRef__1 == null) {
                                        this.truffleRLanguageContextReference_ = ctxRef__1 = super.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    this.interop1_sulongIntArrayType_ = FFINativeIntArrayUnwrapNode.getSulongIntArrayType(ctxRef__1);
                                    // For example, a state of 0b0000010 (cached interop) becomes
                                    // 0b0001010 after the type flag is set above, and then
                                    // 0b0001100 here: bit 1 is cleared, bit 2 is set, and the
                                    // cache entry is dropped.
                                    this.exclude_ = exclude = exclude | 0b1 /* add-excluded doInterop (cached libraries) */;
                                    this.interop0_cache = null;
                                    this.state_ = state = (state & 0b11111101 /* remove-active doInterop (cached libraries) */ ) | 0b100 /* add-active doInterop (uncached libraries) */;
                                    Interop1_duplicateFound_ = true;
                                }
                            }
                        }
                    }
                    if (Interop1_duplicateFound_) {
                        lock.unlock();
                        hasLock = false;
                        return doInterop(offset, array, typeLib__, interopLib__, ctxRef__1, this.interop1_sulongIntArrayType_);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // A non-Integer offset skips both pointer variants and goes straight to
                // doFallback.
                if (offset instanceof Integer) {
                    InteropLibrary pointer1_interopLib__ = null;
                    int offsetInt = (int) offset;
                    // Once cached pointer is excluded, pointer inputs go directly to the uncached
                    // variant further down.
                    if ((exclude & 0b10) == 0  /* is-not-excluded doPointer (cached library) */) {
                        FFINativeIntArrayUnwrapNodeGen.Pointer0Data s2_ = this.pointer0_cache;
                        // Counts the entries passed during the search; if nothing matches, the
                        // count equals the list length.
                        int pointerCount0_ = 0;
                        if ((state & 0b10000) != 0 /* is-active doPointer (cached library) */) {
                            while (s2_ != null) {
                                if (s2_.interopLib_.accepts(array) && !isRObjectDataPtr(array) && !s2_.interopLib_.hasArrayElements(array) && s2_.interopLib_.isPointer(array)) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                pointerCount0_ += 1;
                            }
                        }
                        // No existing entry accepted this array, so a new library is created for
                        // it, provided the guard holds and there is room.
                        if (s2_ == null) {
                            if (!isRObjectDataPtr(array)) {
                                InteropLibrary interopLib__1 = super.insert(INTEROP_LIBRARY_.create(array));
                                if (!interopLib__1.hasArrayElements(array) && interopLib__1.isPointer(array)) {
                                    // The limit allows two entries. With zero or one entry a new
                                    // one is prepended; with two entries the count is 2, nothing
                                    // is added, and s2_ stays null.
                                    if (pointerCount0_ < 2) {
                                        // The new entry is linked in front of the current head, so
                                        // the most recent library is tried first.
                                        s2_ = super.insert(new FFINativeIntArrayUnwrapNodeGen.Pointer0Data(this.pointer0_cache));
                                        s2_.interopLib_ = s2_.insertAccessor(interopLib__1);
                                        this.pointer0_cache = s2_;
                                        this.state_ = state = state | 0b10000 /* add-active doPointer (cached library) */;
                                    }
                                }
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doPointer(offsetInt, array, s2_.interopLib_);
                        }
                    }
                    // Reached when the cache is full, cached pointer is excluded, or the guard
                    // failed for a new library. The uncached library re-evaluates the guard.
                    EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                    Node prev_1 = encapsulating_1.set(this);
                    try {
                        if (!isRObjectDataPtr(array)) {
                            pointer1_interopLib__ = INTEROP_LIBRARY_.getUncached();
                            if (!pointer1_interopLib__.hasArrayElements(array) && pointer1_interopLib__.isPointer(array)) {
                                // For example, a state of 0b0010000 becomes 0b0100000: the cached
                                // list is discarded and exclusion bit 1 stops it from being
                                // rebuilt.
                                this.exclude_ = exclude = exclude | 0b10 /* add-excluded doPointer (cached library) */;
                                this.pointer0_cache = null;
                                this.state_ = state = (state & 0b11101111 /* remove-active doPointer (cached library) */ ) | 0b100000 /* add-active doPointer (uncached library) */;
                                lock.unlock();
                                hasLock = false;
                                return doPointer(offsetInt, array, pointer1_interopLib__);
                            }
                        }
                    } finally {
                        encapsulating_1.set(prev_1);
                    }
                }
                // No handler guard held, for example a non-Integer offset combined with an array
                // that has no elements of the int native type. The fallback bit stays set from
                // then on.
                this.state_ = state = state | 0b1000000 /* add-active doFallback */;
                lock.unlock();
                hasLock = false;
                return doFallback(offset, array);
            }
        } finally {
            // Covers exceptions thrown while choosing a handler, before any branch released the
            // lock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * The mask 0b1110111 leaves out bit 3, because that bit only marks a cached value and is not a
     * handler.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        // No handler active yet.
        if ((state & 0b1110111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly one
            // handler bit is set. For example, 0b0010000 gives 0, while 0b0010010 gives 0b0010000.
            if ((state & 0b1110111 & (state & 0b1110111) - 1) == 0  /* is-single-active */) {
                FFINativeIntArrayUnwrapNodeGen.Pointer0Data s2 = this.pointer0_cache;
                // A single pointer handler with two cached libraries still counts as polymorphic.
                if (s2 == null || s2.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Each call returns a fresh node with an empty state, ready to be inserted into a tree.
     */
    public static FFINativeIntArrayUnwrapNode create() {
        return new FFINativeIntArrayUnwrapNodeGen();
    }

    /**
     * Returns the same shared instance on every call.
     */
    public static FFINativeIntArrayUnwrapNode getUncached() {
        return UNCACHED;
    }

    /**
     * Child node holding the cached libraries for doInterop, adopted through insert so they join
     * the AST.
     */
    @GeneratedBy(FFINativeIntArrayUnwrapNode.class)
    private static final class Interop0Data extends Node {

        @Child NativeTypeLibrary typeLib_;
        @Child InteropLibrary interopLib_;
        /**
         * Int-array native type captured when the entry was created; it is compared by identity on
         * every use.
         */
        @CompilerDirectives.CompilationFinal Object sulongIntArrayType_;

        Interop0Data() {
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
     * One link in the cached doPointer list.
     */
    @GeneratedBy(FFINativeIntArrayUnwrapNode.class)
    private static final class Pointer0Data extends Node {

        /**
         * Chains toward older entries; null marks the end of the list.
         */
        @Child FFINativeIntArrayUnwrapNodeGen.Pointer0Data next_;
        @Child InteropLibrary interopLib_;

        /**
         * Called with the current head, so the new entry becomes the front of the list.
         */
        Pointer0Data(FFINativeIntArrayUnwrapNodeGen.Pointer0Data next_) {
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
     * Checks each handler's guard on every call in the same priority order as the specialized
     * node, using uncached libraries and keeping no state.
     */
    @GeneratedBy(FFINativeIntArrayUnwrapNode.class)
    private static final class Uncached extends FFINativeIntArrayUnwrapNode {

        /**
         * The context reference is looked up once, when the shared instance is constructed.
         */
        private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

        /**
         * Runs behind a boundary so the dispatching library calls are not compiled into callers.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public int[] execute(Object offset, Object array) {
            if (array instanceof RObjectDataPtr) {
                RObjectDataPtr castArray_ = (RObjectDataPtr) array;
                return doRObjectDataPtr(offset, castArray_);
            }
            // The int-array type is fetched from the context on each call instead of being stored.
            if (!isRObjectDataPtr(array) && INTEROP_LIBRARY_.getUncached(array).hasArrayElements(array) && NATIVE_TYPE_LIBRARY_.getUncached(array).getNativeType(array) == FFINativeIntArrayUnwrapNode.getSulongIntArrayType(truffleRLanguageContextReference_)) {
                return doInterop(offset, array, NATIVE_TYPE_LIBRARY_.getUncached(array), INTEROP_LIBRARY_.getUncached(array), truffleRLanguageContextReference_, FFINativeIntArrayUnwrapNode.getSulongIntArrayType(truffleRLanguageContextReference_));
            }
            // As in the specialized node, doPointer requires an Integer offset.
            if (offset instanceof Integer) {
                int offsetInt = (int) offset;
                if (!isRObjectDataPtr(array) && !INTEROP_LIBRARY_.getUncached(array).hasArrayElements(array) && INTEROP_LIBRARY_.getUncached(array).isPointer(array)) {
                    return doPointer(offsetInt, array, INTEROP_LIBRARY_.getUncached(array));
                }
            }
            // Reached when no other guard holds, matching the last step of executeAndSpecialize.
            return doFallback(offset, array);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false keeps this shared instance from being adopted as a child of any node
         * tree.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
}
