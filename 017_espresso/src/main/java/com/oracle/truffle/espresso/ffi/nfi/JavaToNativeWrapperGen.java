/*
 * Makes NFINativeAccess.JavaToNativeWrapper objects executable through InteropLibrary, sending
 * execute to JavaToNativeWrapper.Execute.doCached or doGeneric and isExecutable to the wrapper
 * itself. The Cached node holds an identity cache of at most two wrapper instances in a linked
 * list of CachedData nodes, and each entry has its own InteropLibrary for that wrapper's delegate.
 * When a third distinct wrapper arrives, executeAndSpecialize drops the list, sets an exclude bit
 * so caching is never tried again, and switches to the generic path. The generic path reuses the
 * library built for the first receiver's delegate. state_0_ and exclude_ are written only under
 * the node lock and read without it on the fast path. The Uncached library always takes the
 * generic path with uncached lookups.
 */
package com.oracle.truffle.espresso.ffi.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NFINativeAccess.JavaToNativeWrapper.class)
@SuppressWarnings("unused")
final class JavaToNativeWrapperGen {

    /**
     * The dynamic-dispatch factory serves only the accepts assertions; the interop factory builds
     * the delegate libraries.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Makes the export discoverable for JavaToNativeWrapper receivers once this class is
        // initialized.
        LibraryExport.register(NFINativeAccess.JavaToNativeWrapper.class, new com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports());
    }

    private JavaToNativeWrapperGen() {
    }

    @GeneratedBy(NFINativeAccess.JavaToNativeWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFINativeAccess.JavaToNativeWrapper.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof NFINativeAccess.JavaToNativeWrapper;
            InteropLibrary uncached = new com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof NFINativeAccess.JavaToNativeWrapper;
            return new com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports.Cached(receiver);
        }

        @GeneratedBy(NFINativeAccess.JavaToNativeWrapper.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Built for the delegate of the receiver the node was first created for. accepts makes
             * every later receiver's delegate acceptable to it, which is why the Generic
             * specialization can use it for any accepted wrapper.
             */
            @Child private InteropLibrary receiverDelegateInteropLibrary_;
            /**
             * Active-specialization bits: 0b1 for Cached and 0b10 for Generic. The shown
             * transitions only reach 0, 0b1 and 0b10.
             */
            @CompilationFinal private volatile int state_0_;
            /**
             * Bit 0b1 is set once the identity cache has overflowed, after which
             * executeAndSpecialize never builds Cached entries again.
             */
            @CompilationFinal private volatile int exclude_;
            /**
             * Head of the identity cache, newest entry first, holding at most 2 entries.
             */
            @Child private com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports.Cached.CachedData cached_cache;

            protected Cached(Object receiver) {
                NFINativeAccess.JavaToNativeWrapper castReceiver = (NFINativeAccess.JavaToNativeWrapper) receiver;
                this.receiverDelegateInteropLibrary_ = super.insert(INTEROP_LIBRARY_.create(castReceiver.delegate));
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NFINativeAccess.JavaToNativeWrapper) ||
                                ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Uses instanceof rather than an exact class test, so subclasses of the wrapper
                // share this node as long as their delegate is accepted.
                if (!(receiver instanceof NFINativeAccess.JavaToNativeWrapper)) {
                    return false;
                }
                if (!receiverDelegateInteropLibrary_.accepts(((NFINativeAccess.JavaToNativeWrapper) receiver).delegate)) {
                    return false;
                }
                return true;
            }

            @ExplodeLoop
            @Override
            public Object execute(Object receiver_, Object... arguments)
                            throws UnsupportedTypeException,
                            ArityException,
                            UnsupportedMessageException {
                assert receiver_ instanceof NFINativeAccess.JavaToNativeWrapper : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NFINativeAccess.JavaToNativeWrapper wrapper = ((NFINativeAccess.JavaToNativeWrapper) (receiver_));
                int state_0 = state_0_;
                // Visits each set state bit, clearing the lowest one per step. Example: with state
                // 0b1 and no matching cache entry, s0_ becomes 0, the loop ends, and control falls
                // through to specialization.
                for (int s0_ = state_0; s0_ != 0; s0_ = s0_ & (s0_ - 1)) {
                    if ((s0_ & 0b1) != 0 /* is-active Cached(NFINativeAccess.JavaToNativeWrapper, InteropLibrary) */) {
                        com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports.Cached.CachedData s1_ = this.cached_cache;
                        while (s1_ != null) {
                            assert (s0_ & 0b1) == 0 || s1_.delegateInterop_.accepts(s1_.cachedReceiver_.delegate);
                            // Matches by reference identity, so two equal but distinct wrapper
                            // objects take separate entries.
                            if ((wrapper == s1_.cachedReceiver_ && (s0_ & 0b1) != 0 /* is-active Cached(NFINativeAccess.JavaToNativeWrapper, InteropLibrary) */)) {
                                return NFINativeAccess.JavaToNativeWrapper.Execute.doCached(wrapper, arguments,
                                                s1_.cachedReceiver_, s1_.delegateInterop_);
                            }
                            s1_ = s1_.next_;
                        }
                    } else if ((s0_ & 0b10) != 0 /* is-active Generic(NFINativeAccess.JavaToNativeWrapper, InteropLibrary) */) {
                        InteropLibrary generic_delegateInterop__ = this.receiverDelegateInteropLibrary_;
                        return NFINativeAccess.JavaToNativeWrapper.Execute.doGeneric(wrapper, arguments,
                                        generic_delegateInterop__);
                    }
                }
                // No active specialization handled this wrapper, so compiled code is invalidated
                // before the node changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(wrapper, arguments);
            }

            /**
             * Under the lock, finds or adds a cache entry for this wrapper; otherwise it moves the
             * node to Generic. Example: entries for wrappers A and B exist and C arrives. count1_
             * reaches 2, which is not below the limit of 2, so the cache is cleared, exclude gets
             * bit 0b1, state becomes 0b10, and C runs through doGeneric. The lock is released
             * before the doCached or doGeneric call.
             */
            private Object executeAndSpecialize(NFINativeAccess.JavaToNativeWrapper wrapper, Object[] arguments) throws ArityException {
                com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports.Cached.CachedData s1_;
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_0_;
                int exclude = exclude_;
                int oldState_0 = state_0;
                int oldExclude = exclude;
                // Captured before any change, so the finally block can tell whether this call
                // widened the node.
                int oldCacheCount = countCaches();
                try {
                    // Once excluded, the cache search is skipped entirely and control goes
                    // straight to the generic setup.
                    if (exclude == 0) {
                        int count1_ = 0;
                        s1_ = this.cached_cache;
                        // The list is only searched while the Cached bit is set; count1_ counts
                        // the entries checked before a match or the end of the list.
                        if ((state_0 & 0b1) != 0 /* is-active Cached(NFINativeAccess.JavaToNativeWrapper, InteropLibrary) */) {
                            while (s1_ != null) {
                                assert (state_0 & 0b1) == 0 || s1_.delegateInterop_.accepts(s1_.cachedReceiver_.delegate);
                                if ((wrapper == s1_.cachedReceiver_ && (state_0 & 0b1) != 0 /* is-active Cached(NFINativeAccess.JavaToNativeWrapper, InteropLibrary) */)) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            if (count1_ < (2)) {
                                // New entry is prepended: its next_ is the old head, and it then
                                // becomes the head.
                                s1_ = super.insert(new com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports.Cached.CachedData(cached_cache));
                                s1_.cachedReceiver_ = wrapper;
                                // Each entry gets its own library for its own wrapper's delegate,
                                // so doCached never has to consult the node-level library.
                                s1_.delegateInterop_ = s1_.insertAccessor(INTEROP_LIBRARY_.create(s1_.cachedReceiver_.delegate));
                                this.cached_cache = s1_;
                                state_0 = state_0 | 0b1 /* add-active Cached(NFINativeAccess.JavaToNativeWrapper, InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return NFINativeAccess.JavaToNativeWrapper.Execute.doCached(wrapper, arguments,
                                            s1_.cachedReceiver_, s1_.delegateInterop_);
                        }
                    }
                    InteropLibrary generic_delegateInterop__ = null;
                    generic_delegateInterop__ = this.receiverDelegateInteropLibrary_;
                    exclude = exclude | 0b1 /* add-excluded NFINativeAccess.JavaToNativeWrapper.execute(Object[]) */;
                    exclude_ = exclude;
                    // Drops the cached entries and clears the Cached bit before setting Generic,
                    // so execute cannot match a stale entry after the switch.
                    this.cached_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active Cached(NFINativeAccess.JavaToNativeWrapper, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active Generic(NFINativeAccess.JavaToNativeWrapper, InteropLibrary) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return NFINativeAccess.JavaToNativeWrapper.Execute.doGeneric(wrapper, arguments,
                                    generic_delegateInterop__);
                } finally {
                    // Runs after the chosen call returns or throws. It is skipped on the very
                    // first specialization (both old values 0), which does not count as
                    // polymorphic.
                    if (oldState_0 != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState_0, oldExclude, oldCacheCount);
                    }
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private void checkForPolymorphicSpecialize(int oldState_0, int oldExclude, int oldCacheCount) {
                int newState_0 = state_0_;
                int newExclude = exclude_;
                // Reports when either bit set changed or the cache gained an entry. Example: old
                // state 0b1 with one entry, and a second wrapper is added; countCaches goes from 1
                // to 2, so it reports.
                if (((oldState_0 ^ newState_0) != 0 || (oldExclude ^ newExclude) != 0) || oldCacheCount < countCaches()) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Walks the linked list; the result is at most 2 given the limit above.
             */
            private int countCaches() {
                int cacheCount = 0;
                com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports.Cached.CachedData s1_ = cached_cache;
                while (s1_ != null) {
                    cacheCount++;
                    s1_ = s1_.next_;
                }
                return cacheCount;
            }

            /**
             * State 0 reports UNINITIALIZED. With a single active bit and at most one cache entry
             * the node reports MONOMORPHIC, so Generic alone (state 0b10, empty cache) counts as
             * monomorphic. State 0b1 with two entries reports POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_0 & (state_0 - 1)) == 0) {
                    com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports.Cached.CachedData s1_ = this.cached_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert receiver instanceof NFINativeAccess.JavaToNativeWrapper : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NFINativeAccess.JavaToNativeWrapper) (receiver)).isExecutable();
            }

            /**
             * One cache entry in the list, a child node so its delegate library is adopted into
             * the tree.
             */
            @GeneratedBy(NFINativeAccess.JavaToNativeWrapper.class)
            private static final class CachedData extends Node {

                @Child com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports.Cached.CachedData next_;
                /**
                 * Compared by identity in execute; compilation-final so compiled code can treat it
                 * as a constant.
                 */
                @CompilationFinal NFINativeAccess.JavaToNativeWrapper cachedReceiver_;
                @Child InteropLibrary delegateInterop_;

                CachedData(com.oracle.truffle.espresso.ffi.nfi.JavaToNativeWrapperGen.InteropLibraryExports.Cached.CachedData next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Exposes Node.insert so the enclosing node can adopt the delegate library under
                 * this entry rather than under itself.
                 */
                @SuppressWarnings({"unchecked", "unused"})
                <T extends Node> T insertAccessor(T node) {
                    return super.insert((T) node);
                }
            }
        }

        @GeneratedBy(NFINativeAccess.JavaToNativeWrapper.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NFINativeAccess.JavaToNativeWrapper) ||
                                ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // No delegate check is needed, because execute fetches the delegate's uncached
                // library per call.
                return receiver instanceof NFINativeAccess.JavaToNativeWrapper;
            }

            @Override
            public boolean isAdoptable() {
                // Shared uncached instances must not be inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments)
                            throws ArityException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NFINativeAccess.JavaToNativeWrapper wrapper = ((NFINativeAccess.JavaToNativeWrapper) (receiver_));
                // Always takes the generic path; there is no identity cache without a node to hold
                // it.
                return NFINativeAccess.JavaToNativeWrapper.Execute.doGeneric(wrapper, arguments,
                                INTEROP_LIBRARY_.getUncached(wrapper.delegate));
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFINativeAccess.JavaToNativeWrapper) (receiver)).isExecutable();
            }

        }
    }
}
