/*
 * Implements the InteropLibrary messages execute and isExecutable for
 * NFINativeAccess.NativeToJavaWrapper receivers, registering the export when the class
 * initializes. Uncached looks up an uncached interop library for the wrapper's delegate on every
 * call. Cached is a node that specializes: execute first matches the receiver by identity against
 * a cache of at most two weakly held wrappers, each with its own delegate interop library. A
 * wrapper that cannot be cached clears the cache and switches execute to a generic path that uses
 * the delegate library created in the constructor. The state_0_ bits record which paths are active
 * and change only in executeAndSpecialize, after the compiled code has been invalidated.
 */
package com.oracle.truffle.espresso.ffi.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.utilities.TruffleWeakReference;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(NFINativeAccess.NativeToJavaWrapper.class)
final class NativeToJavaWrapperGen {

    private NativeToJavaWrapperGen() {
    }

    /**
     * Both factories are resolved once per class; DYNAMIC_DISPATCH_LIBRARY_ is read only inside
     * assertions, while INTEROP_LIBRARY_ supplies every delegate library used below.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class initialization so that library lookups for NativeToJavaWrapper receivers
        // resolve to InteropLibraryExports.
        LibraryExport.register(NFINativeAccess.NativeToJavaWrapper.class, new InteropLibraryExports());
    }

    @GeneratedBy(NFINativeAccess.NativeToJavaWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFINativeAccess.NativeToJavaWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof NFINativeAccess.NativeToJavaWrapper;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof NFINativeAccess.NativeToJavaWrapper;
            return new Cached(receiverValue);
        }

        @GeneratedBy(NFINativeAccess.NativeToJavaWrapper.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0Value) {
                // Accepts every wrapper whatever its delegate, because no per-delegate state is
                // kept; the assertion checks that the receiver does not use dynamic dispatch.
                assert !(arg0Value instanceof NFINativeAccess.NativeToJavaWrapper) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof NFINativeAccess.NativeToJavaWrapper;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) throws ArityException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                NFINativeAccess.NativeToJavaWrapper arg0Value = (NFINativeAccess.NativeToJavaWrapper) arg0Value_;
                // A fresh uncached delegate library is fetched for this particular wrapper's
                // delegate on each call.
                return NFINativeAccess.NativeToJavaWrapper.Execute.doGeneric(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg0Value.delegate));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                NFINativeAccess.NativeToJavaWrapper arg0Value = (NFINativeAccess.NativeToJavaWrapper) arg0Value_;
                // Neither implementation caches anything for isExecutable; the wrapper answers
                // directly.
                return arg0Value.isExecutable();
            }
        }

        @GeneratedBy(NFINativeAccess.NativeToJavaWrapper.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 means the identity cache is active, bit 0b10 means the generic path is
             * active, and 0 means not yet specialized; being compilation-final, compiled code
             * folds these checks.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Created for the constructor receiver's delegate; accepts relies on it, and the
             * generic path reuses it for any accepted wrapper.
             */
            @Node.Child private InteropLibrary receiverDelegateInteropLibrary_;
            /**
             * Head of the cache list, newest entry first, published through CACHED_CACHE_UPDATER.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private CachedData cached_cache;

            protected Cached(Object receiverValue_) {
                NFINativeAccess.NativeToJavaWrapper receiverValue = (NFINativeAccess.NativeToJavaWrapper) receiverValue_;
                this.receiverDelegateInteropLibrary_ = (InteropLibrary) INTEROP_LIBRARY_.create(receiverValue.delegate);
            }

            @Override
            public boolean accepts(Object arg0Value_) {
                assert !(arg0Value_ instanceof NFINativeAccess.NativeToJavaWrapper) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(arg0Value_ instanceof NFINativeAccess.NativeToJavaWrapper)) {
                    return false;
                }
                NFINativeAccess.NativeToJavaWrapper arg0Value = (NFINativeAccess.NativeToJavaWrapper) arg0Value_;
                // Rejecting wrappers whose delegate this library does not accept guarantees that
                // doGeneric is only given a delegate the stored library can handle.
                if (!receiverDelegateInteropLibrary_.accepts(arg0Value.delegate)) {
                    return false;
                }
                return true;
            }

            @Override
            @ExplodeLoop
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert arg0Value_ instanceof NFINativeAccess.NativeToJavaWrapper : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NFINativeAccess.NativeToJavaWrapper arg0Value = (NFINativeAccess.NativeToJavaWrapper) arg0Value_;
                int state_0 = state_0_;
                if (state_0 != 0) /* is-active */ {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(NativeToJavaWrapper, Object[], NativeToJavaWrapper, InteropLibrary) */) {
                        // At most two entries, unrolled by ExplodeLoop; an entry matches only if
                        // its wrapper is still reachable, its library accepts that wrapper's
                        // delegate, and it is the same object as the receiver.
                        for (CachedData s0_ = cached_cache; s0_ != null; s0_ = s0_.next_) {
                            NFINativeAccess.NativeToJavaWrapper cachedReceiver__ = (NFINativeAccess.NativeToJavaWrapper) s0_.weakCachedReceiverGen__.get();
                            if (cachedReceiver__ != null && s0_.delegateInterop_.accepts(cachedReceiver__.delegate)) {
                                if (arg0Value == cachedReceiver__) {
                                    return NFINativeAccess.NativeToJavaWrapper.Execute.doCached(arg0Value, arg1Value, cachedReceiver__, s0_.delegateInterop_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doGeneric(NativeToJavaWrapper, Object[], InteropLibrary) */) {
                        InteropLibrary delegateInterop__ = this.receiverDelegateInteropLibrary_;
                        return NFINativeAccess.NativeToJavaWrapper.Execute.doGeneric(arg0Value, arg1Value, delegateInterop__);
                    }
                }
                // Reached on the first call, or when only the cache is active and the receiver is
                // not in it, so compiled code is discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Remembers the state and cache size on entry so the finally block can tell whether
             * this call widened the specialization.
             */
            private Object executeAndSpecialize(NFINativeAccess.NativeToJavaWrapper arg0Value, Object[] arg1Value) throws ArityException {
                int state_0 = state_0_;
                int oldState_0 = state_0;
                int oldCacheCount = countCaches();
                try {
                    NFINativeAccess.NativeToJavaWrapper cachedReceiver__ = null;
                    // The cache is searched and extended only while the generic path is inactive;
                    // once generic, this whole block is skipped.
                    if ((state_0 & 0b10) == 0 /* is-not doGeneric(NativeToJavaWrapper, Object[], InteropLibrary) */) {
                        // retried until the new cache entry is published without a concurrent update
                        while (true) {
                            int count0_ = 0;
                            // Volatile read so that an entry published by another thread is
                            // visible before the scan.
                            CachedData s0_ = (CachedData) CACHED_CACHE_UPDATER.getVolatile(this);
                            CachedData s0_original = s0_;
                            for (; s0_ != null; s0_ = s0_.next_) {
                                cachedReceiver__ = (NFINativeAccess.NativeToJavaWrapper) s0_.weakCachedReceiverGen__.get();
                                if (cachedReceiver__ != null && s0_.delegateInterop_.accepts(cachedReceiver__.delegate)) {
                                    if (arg0Value == cachedReceiver__) {
                                        break;
                                    }
                                }
                                // Counts entries scanned without a match; this count is the limit
                                // tested below.
                                count0_++;
                            }

                            if (s0_ == null) {
                                // The wrapper is held weakly so that the cache does not keep it
                                // alive.
                                TruffleWeakReference<NFINativeAccess.NativeToJavaWrapper> weakCachedReceiverGen___ = new TruffleWeakReference<>((arg0Value));
                                cachedReceiver__ = ((NFINativeAccess.NativeToJavaWrapper) weakCachedReceiverGen___.get());
                                // With two entries already present, count0_ is 2, nothing is
                                // inserted, s0_ stays null and control falls through to the
                                // generic path.
                                if (cachedReceiver__ != null && arg0Value == cachedReceiver__ && count0_ < (2)) {
                                    // The new entry is linked in front of the head that was read,
                                    // and insert adopts it into this node.
                                    s0_ = insert(new CachedData(s0_original));
                                    s0_.weakCachedReceiverGen__ = weakCachedReceiverGen___;
                                    InteropLibrary delegateInterop__1 = (s0_.insert((InteropLibrary) INTEROP_LIBRARY_.create(cachedReceiver__.delegate)));
                                    // Enforces that the delegate library cache never holds a
                                    // default (null) value.
                                    Objects.requireNonNull(delegateInterop__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.delegateInterop_ = (delegateInterop__1);
                                    // Fails if another thread replaced the head since the volatile
                                    // read; the loop then rescans, possibly finding that thread's
                                    // entry instead.
                                    if (!CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // The cache bit is set only after the entry is published, so
                                    // the fast path never sees the bit without an entry.
                                    state_0 = state_0 | 0b1 /* add-active doCached(NativeToJavaWrapper, Object[], NativeToJavaWrapper, InteropLibrary) */;
                                    state_0_ = state_0;
                                }
                            }

                            // Non-null either because an existing entry matched or because one was
                            // just inserted.
                            if (s0_ != null) {
                                return NFINativeAccess.NativeToJavaWrapper.Execute.doCached(arg0Value, arg1Value, cachedReceiver__, s0_.delegateInterop_);
                            }
                            break;
                        }
                    }
                    InteropLibrary delegateInterop__ = null;
                    delegateInterop__ = this.receiverDelegateInteropLibrary_;
                    // Example: wrappers A and B are cached and C arrives; the cache is dropped,
                    // the state goes from 0b1 to 0b10, and later calls for A, B or C all take
                    // doGeneric.
                    this.cached_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active doCached(NativeToJavaWrapper, Object[], NativeToJavaWrapper, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active doGeneric(NativeToJavaWrapper, Object[], InteropLibrary) */;
                    state_0_ = state_0;
                    return NFINativeAccess.NativeToJavaWrapper.Execute.doGeneric(arg0Value, arg1Value, delegateInterop__);
                } finally {
                    // The first specialization of an unspecialized node is not reported as
                    // polymorphic.
                    if (oldState_0 != 0) {
                        checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = state_0_;
                int newState_0 = state_0;
                // Example: old state 0b1 with one entry, then a second entry is added; the bits
                // are unchanged but the count rises from 1 to 2, so the change is reported.
                if ((oldState_0 ^ newState_0) != 0 || oldCacheCount < countCaches()) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Walks the published list; the result is at most two.
             */
            private int countCaches() {
                int cacheCount = 0;
                for (CachedData s0_ = cached_cache; s0_ != null; s0_ = s0_.next_) {
                    cacheCount++;
                }
                return cacheCount;
            }

            @Override
            public boolean isExecutable(Object arg0Value_) {
                assert arg0Value_ instanceof NFINativeAccess.NativeToJavaWrapper : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NFINativeAccess.NativeToJavaWrapper arg0Value = (NFINativeAccess.NativeToJavaWrapper) arg0Value_;
                return arg0Value.isExecutable();
            }

            @GeneratedBy(NFINativeAccess.NativeToJavaWrapper.class)
            @DenyReplace
            private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child CachedData next_;
                /**
                 * Assigned once before the entry is published and read-only afterwards.
                 */
                @CompilerDirectives.CompilationFinal TruffleWeakReference<NFINativeAccess.NativeToJavaWrapper> weakCachedReceiverGen__;
                @Node.Child InteropLibrary delegateInterop_;

                CachedData(CachedData next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Gives atomic getVolatile and compareAndSet access to cached_cache for
             * executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<Cached.CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "cached_cache", CachedData.class);

        }
    }
}
