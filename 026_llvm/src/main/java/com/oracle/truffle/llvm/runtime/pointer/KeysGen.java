/*
 * Makes CommonPointerLibraries.Keys objects answer InteropLibrary array messages by delegating
 * each one to the Keys method with the same name. A static initializer registers
 * InteropLibraryExports, and its createCached and createUncached methods return the two library
 * variants below. Cached keeps a state word and a BranchProfile that is built on the first
 * readArrayElement. Uncached has no fields and hands Keys the uncached profile on every read. Both
 * variants accept exactly the receivers that are instances of Keys.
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

@GeneratedBy(CommonPointerLibraries.Keys.class)
@SuppressWarnings("javadoc")
final class KeysGen {

    /**
     * Used only in the accepts assertions, to confirm that a Keys receiver reports no
     * dynamic-dispatch class; a Keys receiver that did report one would be an unexpected export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private KeysGen() {
    }

    static {
        // The registration happens once, when the JVM initializes this class; Keys receivers have
        // no InteropLibrary export until then.
        LibraryExport.register(CommonPointerLibraries.Keys.class,
                        new InteropLibraryExports()
        );
    }

    @GeneratedBy(CommonPointerLibraries.Keys.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, CommonPointerLibraries.Keys.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // An assertion only, so it is skipped in production runs; a mismatched receiver would
            // fail later at the cast inside the message methods.
            assert receiver instanceof CommonPointerLibraries.Keys;

            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof CommonPointerLibraries.Keys;

            return new Cached();
        }

        /**
         * Node-adopted variant: readArrayElement stays unspecialized until its first call and then
         * reuses one profile.
         */
        @GeneratedBy(CommonPointerLibraries.Keys.class)
        @SuppressWarnings("unused")
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is set once exceptionProfile exists. Any change to this compilation-final
             * field first invalidates compiled code, and the volatile modifier publishes the
             * change to other threads.
             */
            @CompilationFinal private volatile int state;
            /**
             * Stays null until executeAndSpecialize creates it; after that it is handed to Keys on
             * every read.
             */
            @CompilationFinal private BranchProfile exceptionProfile;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CommonPointerLibraries.Keys) ||
                                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

                return receiver instanceof CommonPointerLibraries.Keys;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Confirms that this library has a parent node, which the later getLock call in
                // executeAndSpecialize relies on.
                assert assertAdopted();

                CommonPointerLibraries.Keys keys = (CommonPointerLibraries.Keys) receiver;

                return keys.hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                CommonPointerLibraries.Keys keys = (CommonPointerLibraries.Keys) receiver;

                return keys.getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                CommonPointerLibraries.Keys keys = (CommonPointerLibraries.Keys) receiver;

                return keys.isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                CommonPointerLibraries.Keys keys = (CommonPointerLibraries.Keys) receiver;
                int s = state;

                // The common path: once the state bit is set, the stored profile is passed to
                // Keys.readArrayElement.
                if (s != 0) {
                    return keys.readArrayElement(index, exceptionProfile);
                }

                // Drops back to the interpreter and discards compiled code that assumed an empty
                // state, before the state is modified.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(keys, index);
            }

            /**
             * Creates the profile and sets the state under the node lock. It unlocks before the
             * actual read, so an exception from Keys leaves the lock already released.
             */
            private Object executeAndSpecialize(CommonPointerLibraries.Keys keys, long index) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();

                try {
                    int s = state;
                    exceptionProfile = BranchProfile.create();
                    // Because state is written after the profile and is volatile, a concurrent
                    // reader that sees 0b1 is guaranteed to see the profile too.
                    state = s = s | 0b1;

                    lock.unlock();
                    hasLock = false;

                    return keys.readArrayElement(index, exceptionProfile);
                } finally {
                    // Covers the case where an exception happens before the explicit unlock;
                    // otherwise hasLock is false and nothing is unlocked twice.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s = state;
                // A state of 0 means no read has happened yet; any set bit means the single
                // specialization is active.
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                }

                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Variant for callers without a node tree; the boundary annotations keep these calls out
         * of compiled code.
         */
        @GeneratedBy(CommonPointerLibraries.Keys.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CommonPointerLibraries.Keys) ||
                                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

                return receiver instanceof CommonPointerLibraries.Keys;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means the library is never adopted, so its methods cannot rely
                // on a node lock or on assertAdopted.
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

                CommonPointerLibraries.Keys keys = (CommonPointerLibraries.Keys) receiver;

                return keys.hasArrayElements();
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                CommonPointerLibraries.Keys keys = (CommonPointerLibraries.Keys) receiver;

                return keys.getArraySize();
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                CommonPointerLibraries.Keys keys = (CommonPointerLibraries.Keys) receiver;

                return keys.isArrayElementReadable(index);
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                CommonPointerLibraries.Keys keys = (CommonPointerLibraries.Keys) receiver;

                // Uses the uncached BranchProfile rather than a per-instance one, so this library
                // holds no mutable state.
                return keys.readArrayElement(index, BranchProfile.getUncached());
            }
        }
    }
}
