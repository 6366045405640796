/*
 * Exposes CommonPointerLibraries.ClassKeys receivers to InteropLibrary as arrays. Each array
 * message (hasArrayElements, getArraySize, isArrayElementReadable, readArrayElement) is forwarded
 * to the ClassKeys method of the same name. Loading the class registers an InteropLibraryExports
 * object, which hands out either a Cached library adopted into a node tree or a stateless Uncached
 * one. Only readArrayElement keeps per-site state: the cached version creates a BranchProfile on
 * its first call and reuses it afterwards, while the uncached version passes the shared uncached
 * profile.
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CommonPointerLibraries.ClassKeys.class)
@SuppressWarnings("javadoc")
final class ClassKeysGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that a ClassKeys
     * receiver does not also export dynamic dispatch, which this export cannot handle.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private ClassKeysGen() {
    }

    static {
        // Runs in the static initializer, so the export exists as soon as this class is loaded and
        // before any InteropLibrary lookup on a ClassKeys receiver can succeed.
        LibraryExport.register(CommonPointerLibraries.ClassKeys.class,
                        new InteropLibraryExports()
        );
    }

    @GeneratedBy(CommonPointerLibraries.ClassKeys.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, CommonPointerLibraries.ClassKeys.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Checked only when assertions are enabled; with them off, a wrong receiver would
            // surface later as a ClassCastException in a message method.
            assert receiver instanceof CommonPointerLibraries.ClassKeys;

            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof CommonPointerLibraries.ClassKeys;

            return new Cached();
        }

        /**
         * Library bound to one call site: readArrayElement creates its exception profile lazily on
         * first use and then stays specialized.
         */
        @GeneratedBy(CommonPointerLibraries.ClassKeys.class)
        @SuppressWarnings("unused")
        private static final class Cached extends InteropLibrary {

            /**
             * 0 until the first readArrayElement, then bit 0b1, meaning exceptionProfile is set.
             * It is volatile so other threads see the change, and compilation-final so compiled
             * code folds it, which is why every change is preceded by invalidation.
             */
            @CompilationFinal private volatile int state;
            /**
             * Passed to ClassKeys.readArrayElement; it is still null while state is 0, so it must
             * never be read before that bit is set.
             */
            @CompilationFinal private BranchProfile exceptionProfile;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CommonPointerLibraries.ClassKeys) ||
                                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

                return receiver instanceof CommonPointerLibraries.ClassKeys;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must sit in an adopted node tree; the lock used by
                // executeAndSpecialize comes from that tree.
                assert assertAdopted();

                CommonPointerLibraries.ClassKeys keys = (CommonPointerLibraries.ClassKeys) receiver;

                return keys.hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                CommonPointerLibraries.ClassKeys keys = (CommonPointerLibraries.ClassKeys) receiver;

                return keys.getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                CommonPointerLibraries.ClassKeys keys = (CommonPointerLibraries.ClassKeys) receiver;

                return keys.isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                CommonPointerLibraries.ClassKeys keys = (CommonPointerLibraries.ClassKeys) receiver;
                int s = state;

                // Fast path: once state is nonzero the profile exists, and the read goes straight
                // to ClassKeys.
                if (s != 0) {
                    return keys.readArrayElement(index, exceptionProfile);
                }

                // The first call leaves compiled code, because state and the profile are about to
                // change and any code that folded state as 0 would be stale.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(keys, index);
            }

            /**
             * Holds the lock only while it installs the profile and sets the state bit, and
             * releases it before the read. A failing read, such as an InvalidArrayIndexException,
             * therefore propagates without holding the lock.
             */
            private Object executeAndSpecialize(CommonPointerLibraries.ClassKeys keys, long index) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();

                try {
                    int s = state;
                    exceptionProfile = BranchProfile.create();
                    // The profile is written before the volatile write to state, so any thread
                    // that reads a nonzero state also sees the non-null profile.
                    state = s = s | 0b1;

                    lock.unlock();
                    hasLock = false;

                    return keys.readArrayElement(index, exceptionProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s = state;
                // The cost is reported as UNINITIALIZED before the first readArrayElement and as
                // MONOMORPHIC afterwards, since there is only one specialization.
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                }

                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Shared, stateless library used without a node parent; each message runs behind a
         * TruffleBoundary, so it is never inlined into compiled code.
         */
        @GeneratedBy(CommonPointerLibraries.ClassKeys.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CommonPointerLibraries.ClassKeys) ||
                                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

                return receiver instanceof CommonPointerLibraries.ClassKeys;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, which is why its methods skip the assertAdopted check that Cached
                // performs.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                CommonPointerLibraries.ClassKeys keys = (CommonPointerLibraries.ClassKeys) receiver;

                return keys.hasArrayElements();
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                CommonPointerLibraries.ClassKeys keys = (CommonPointerLibraries.ClassKeys) receiver;

                return keys.getArraySize();
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                CommonPointerLibraries.ClassKeys keys = (CommonPointerLibraries.ClassKeys) receiver;

                return keys.isArrayElementReadable(index);
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                CommonPointerLibraries.ClassKeys keys = (CommonPointerLibraries.ClassKeys) receiver;

                // The uncached BranchProfile keeps no per-site data, so one instance of this class
                // can serve every caller.
                return keys.readArrayElement(index, BranchProfile.getUncached());
            }
        }
    }
}
