/*
 * Exports the InteropLibrary messages execute and isExecutable for
 * NFINativeAccess.JavaToNativeWrapper, and registers the export once, when the class initializes.
 * A cached instance first keeps up to two per-receiver entries, each matched by object identity
 * through a weak reference and holding an interop library for that receiver's delegate. When a
 * third receiver arrives it drops those entries for good and switches to a generic path, which
 * uses the delegate library built in its constructor. The uncached instance looks up the delegate
 * library on every call. isExecutable in both forwards to the wrapper itself.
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

@GeneratedBy(NFINativeAccess.JavaToNativeWrapper.class)
final class JavaToNativeWrapperGen {

    /**
     * Resolved once and shared: the dynamic-dispatch factory only serves the export assertions,
     * and the interop factory builds or fetches libraries for a wrapper's delegate.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registering in the static initializer makes the export visible to library lookups for
        // the wrapper class as soon as this class is loaded.
        LibraryExport.register(NFINativeAccess.JavaToNativeWrapper.class, new InteropLibraryExports());
    }

    private JavaToNativeWrapperGen() {
    }

    @GeneratedBy(NFINativeAccess.JavaToNativeWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFINativeAccess.JavaToNativeWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue_) {
            assert receiverValue_ instanceof NFINativeAccess.JavaToNativeWrapper;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue_) {
            assert receiverValue_ instanceof NFINativeAccess.JavaToNativeWrapper;
            return new Cached(receiverValue_);
        }

        @GeneratedBy(NFINativeAccess.JavaToNativeWrapper.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Lets executeAndSpecialize read the cachedData head volatilely and publish a new head
             * with compareAndSet, so two threads specializing at once cannot lose an entry.
             */
            static final InlineSupport.ReferenceField<CachedData> CACHED_DATA_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedData", CachedData.class);

            /**
             * Built for the delegate of the receiver given to createCached; accepts checks it, and
             * doGeneric uses it once the per-receiver caches are gone.
             */
            @Node.Child private InteropLibrary receiverDelegateInterop_;
            /**
             * Bit 0b1 marks doCached active and 0b10 marks doGeneric active; 0 means execute has
             * never run. Because the field is compilation-final, every change goes through
             * transferToInterpreterAndInvalidate first.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of per-receiver entries with the newest first; it holds
             * at most two entries and is set to null when doGeneric takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private CachedData cachedData;

            protected Cached(Object receiverValue_) {
                NFINativeAccess.JavaToNativeWrapper receiverValue = (NFINativeAccess.JavaToNativeWrapper) receiverValue_;
                this.receiverDelegateInterop_ = (InteropLibrary) INTEROP_LIBRARY.create(receiverValue.delegate);
            }

            @Override
            public boolean accepts(Object receiverValue_) {
                // Holds only for wrappers that do not dispatch dynamically; this export assumes
                // the wrapper class itself implements the messages.
                assert !(receiverValue_ instanceof NFINativeAccess.JavaToNativeWrapper) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiverValue_ instanceof NFINativeAccess.JavaToNativeWrapper)) {
                    return false;
                }
                if (!receiverDelegateInterop_.accepts(((NFINativeAccess.JavaToNativeWrapper) receiverValue_).delegate)) {
                    return false;
                }
                return true;
            }

            @Override
            @ExplodeLoop
            public Object execute(Object receiverValue_, Object... argumentsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert receiverValue_ instanceof NFINativeAccess.JavaToNativeWrapper : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NFINativeAccess.JavaToNativeWrapper receiverValue = (NFINativeAccess.JavaToNativeWrapper) receiverValue_;
                int state_0 = state_0_;
                if (state_0 != 0) /* reachable */ {
                    if ((state_0 & 0b1) != 0 /* is-active doCached */) {
                        // The list holds at most two entries, so ExplodeLoop can unroll this walk
                        // in compiled code.
                        for (CachedData s1_ = cachedData; s1_ != null; s1_ = s1_.next_) {
                            NFINativeAccess.JavaToNativeWrapper cachedReceiver__ = (NFINativeAccess.JavaToNativeWrapper) s1_.weakCachedReceiver_.get();
                            // An entry matches only while its weak referent is still alive, its
                            // delegate library accepts, and the receiver is the same object;
                            // entries whose referent was collected are skipped, not removed.
                            if (cachedReceiver__ != null && s1_.delegateInterop_.accepts(cachedReceiver__.delegate) && receiverValue == cachedReceiver__) {
                                return NFINativeAccess.JavaToNativeWrapper.Execute.doCached(receiverValue, argumentsValue, cachedReceiver__, s1_.delegateInterop_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doGeneric */) {
                        InteropLibrary delegateInterop__ = receiverDelegateInterop_;
                        return NFINativeAccess.JavaToNativeWrapper.Execute.doGeneric(receiverValue, argumentsValue, delegateInterop__);
                    }
                }
                // No active specialization fits, so compiled code is deoptimized before the state
                // is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, argumentsValue);
            }

            /**
             * Looks for a matching entry and adds one if the limit allows; otherwise it switches
             * to doGeneric for good. The old state and entry count are saved first so the finally
             * block can report polymorphism.
             */
            private Object executeAndSpecialize(NFINativeAccess.JavaToNativeWrapper receiverValue, Object[] argumentsValue) throws ArityException {
                int state_0 = state_0_;
                int oldState = state_0;
                int oldCacheCount = countCaches();
                try {
                    NFINativeAccess.JavaToNativeWrapper cachedReceiver__ = null;
                    // Once doGeneric is active no new entries are made, because that switch
                    // discards the cache list.
                    if ((state_0 & 0b10) == 0 /* is-not-active doGeneric */) {
                        while (true) {
                            int count1_ = 0;
                            // Read volatilely so the compareAndSet below compares against the head
                            // this walk actually saw.
                            CachedData s1_ = CACHED_DATA_UPDATER.getVolatile(this);
                            CachedData s1_original_ = s1_;
                            for (; s1_ != null; s1_ = s1_.next_) {
                                cachedReceiver__ = (NFINativeAccess.JavaToNativeWrapper) s1_.weakCachedReceiver_.get();
                                if (cachedReceiver__ != null && s1_.delegateInterop_.accepts(cachedReceiver__.delegate) && receiverValue == cachedReceiver__) {
                                    break;
                                }
                                // Counts entries that did not match; with two entries for other
                                // receivers it reaches 2 and blocks a third.
                                count1_++;
                            }
                            if (s1_ == null) {
                                // A weak reference keeps the cache from holding the wrapper alive.
                                // The referent is read back and checked before use.
                                TruffleWeakReference<NFINativeAccess.JavaToNativeWrapper> weakCachedReceiver__ = new TruffleWeakReference<>(receiverValue);
                                cachedReceiver__ = (NFINativeAccess.JavaToNativeWrapper) weakCachedReceiver__.get();
                                if (cachedReceiver__ != null && receiverValue == cachedReceiver__ && count1_ < 2) {
                                    // The new entry points at the old head, so publishing it
                                    // prepends without changing existing entries.
                                    s1_ = super.insert(new CachedData(s1_original_));
                                    s1_.weakCachedReceiver_ = weakCachedReceiver__;
                                    // Inserted as a child of the entry, so the library is adopted
                                    // and specialized for this receiver's delegate.
                                    InteropLibrary delegateInterop__1 = s1_.insert(INTEROP_LIBRARY.create(cachedReceiver__.delegate));
                                    Objects.requireNonNull(delegateInterop__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.delegateInterop_ = delegateInterop__1;
                                    // If another thread replaced the head meanwhile, the whole
                                    // walk restarts on the new list rather than overwriting that
                                    // thread's entry.
                                    if (!CACHED_DATA_UPDATER.compareAndSet(this, s1_original_, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1 /* add-active doCached */;
                                    state_0_ = state_0;
                                }
                            }
                            // Non-null here means either a matching entry or a newly published
                            // one; null means the limit was reached.
                            if (s1_ != null) {
                                return NFINativeAccess.JavaToNativeWrapper.Execute.doCached(receiverValue, argumentsValue, cachedReceiver__, s1_.delegateInterop_);
                            }
                            break;
                        }
                    }
                    InteropLibrary delegateInterop__ = null;
                    delegateInterop__ = receiverDelegateInterop_;
                    // Dropping the entries and clearing 0b1 leaves doGeneric as the only active
                    // path; later calls use the delegate library from the constructor.
                    cachedData = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active doCached */;
                    state_0 = state_0 | 0b10 /* add-active doGeneric */;
                    state_0_ = state_0;
                    return NFINativeAccess.JavaToNativeWrapper.Execute.doGeneric(receiverValue, argumentsValue, delegateInterop__);
                } finally {
                    // The first specialization from state 0 is not reported as polymorphic.
                    if (oldState != 0) {
                        checkForPolymorphicSpecialize(oldState, oldCacheCount);
                    }
                }
            }

            private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
                int state_0 = state_0_;
                // For example, going from 0b1 with one entry to 0b1 with two entries changes no
                // bits, but the count rises from 1 to 2, so a report is still made.
                int result = (oldState ^ state_0);
                if (result != 0 || ((oldCacheCount < countCaches()))) {
                    reportPolymorphicSpecialize();
                }
            }

            private int countCaches() {
                int count = 0;
                for (CachedData s1_ = cachedData; s1_ != null; s1_ = s1_.next_) {
                    count++;
                }
                return count;
            }

            @Override
            public boolean isExecutable(Object receiverValue_) {
                assert receiverValue_ instanceof NFINativeAccess.JavaToNativeWrapper : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NFINativeAccess.JavaToNativeWrapper receiverValue = (NFINativeAccess.JavaToNativeWrapper) receiverValue_;
                return receiverValue.isExecutable();
            }

            @GeneratedBy(NFINativeAccess.JavaToNativeWrapper.class)
            @DenyReplace
            private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child CachedData next_;
                /**
                 * Weak, so a cached entry does not keep its wrapper reachable.
                 */
                @CompilerDirectives.CompilationFinal TruffleWeakReference<NFINativeAccess.JavaToNativeWrapper> weakCachedReceiver_;
                @Node.Child InteropLibrary delegateInterop_;

                CachedData(CachedData next_) {
                    this.next_ = next_;
                }

            }
        }

        @GeneratedBy(NFINativeAccess.JavaToNativeWrapper.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue_) {
                assert !(receiverValue_ instanceof NFINativeAccess.JavaToNativeWrapper) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any wrapper, because execute fetches the delegate library on each call
                // instead of storing one.
                return receiverValue_ instanceof NFINativeAccess.JavaToNativeWrapper;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue_, Object... argumentsValue) throws ArityException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                NFINativeAccess.JavaToNativeWrapper receiverValue = (NFINativeAccess.JavaToNativeWrapper) receiverValue_;
                // Fetched for each call's delegate, so no state carries over between receivers.
                InteropLibrary delegateInterop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached(receiverValue.delegate);
                return NFINativeAccess.JavaToNativeWrapper.Execute.doGeneric(receiverValue, argumentsValue, delegateInterop__);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue_) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                NFINativeAccess.JavaToNativeWrapper receiverValue = (NFINativeAccess.JavaToNativeWrapper) receiverValue_;
                return receiverValue.isExecutable();
            }

        }
    }
}
