/*
 * Exposes NFILibrary.Keys objects to Truffle interop as arrays by forwarding hasArrayElements,
 * getArraySize, isArrayElementReadable and readArrayElement to the matching Keys methods. The
 * static initializer registers InteropLibraryExports, which hands out either a Cached library (a
 * node that keeps per-site state) or an Uncached one (stateless, each message behind a
 * TruffleBoundary). Both accept only Keys instances. readArrayElement also passes a BranchProfile
 * to the Keys method: the Cached variant creates its own profile under the node lock on the first
 * read and reuses it afterwards, while the Uncached variant always passes the shared uncached
 * profile.
 */
package com.oracle.truffle.nfi;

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

@GeneratedBy(NFILibrary.Keys.class)
@SuppressWarnings("javadoc")
final class KeysGen {

    private KeysGen() {
    }

    /**
     * Resolved once for the class; it is used only inside the accepts assertions, to check that a
     * Keys receiver does not name a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs at class initialization, so library lookups for Keys receivers can
        // find this export once the class is loaded.
        LibraryExport.register(NFILibrary.Keys.class, new InteropLibraryExports());
    }

    @GeneratedBy(NFILibrary.Keys.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFILibrary.Keys.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The receiver is only asserted, never stored, so one returned library can serve any
            // accepted Keys receiver.
            assert receiverValue instanceof NFILibrary.Keys;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof NFILibrary.Keys;
            return new Cached();
        }

        @GeneratedBy(NFILibrary.Keys.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is set once exception_ has been created; 0 means readArrayElement has not
             * yet run through this node.
             */
            @CompilationFinal private int state_;
            /**
             * Null until the first readArrayElement specializes this node; the fast path reads it
             * only when state_ is nonzero.
             */
            @CompilationFinal private BranchProfile exception_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // The assertion fails if a Keys receiver reports a dynamic dispatch target,
                // because this export dispatches on the Java class alone.
                assert !(receiver_ instanceof NFILibrary.Keys) || KeysGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.NFILibrary.Keys'. Exported receiver with dynamic dispatch found but not expected.";
                // Any Keys instance is accepted, whatever its identity, so a single cached node
                // serves every Keys receiver at a call site.
                return receiver_ instanceof NFILibrary.Keys;
            }

            @SuppressWarnings("unused")
            @Override
            public boolean hasArrayElements(Object receiver_) {
                // Cached libraries must be adopted into a node tree before use; this is only
                // checked when assertions are enabled.
                assert assertAdopted();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFILibrary.Keys) receiver_).hasArrayElements();
            }

            @SuppressWarnings("unused")
            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The UnsupportedMessageException is rethrown unchanged, so the caller sees
                // exactly what Keys.getArraySize threw.
                try {
                    return ((NFILibrary.Keys) receiver_).getArraySize();
                } catch (UnsupportedMessageException exception) {
                    throw exception;
                }
            }

            @SuppressWarnings("unused")
            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert assertAdopted();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFILibrary.Keys) receiver_).isArrayElementReadable(index);
            }

            @SuppressWarnings("unused")
            @Override
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert assertAdopted();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiver_;
                // State is read once into a local so that the check and the fast-path call agree
                // on the same value.
                int state = this.state_;
                if (state != 0) {
                    return receiver.readArrayElement(index, this.exception_);
                }
                // Leaving compiled code before fields change ensures code compiled against the
                // uninitialized state is discarded and recompiled with the profile in place.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, index);
            }

            private Object executeAndSpecialize(NFILibrary.Keys receiver, long index) throws InvalidArrayIndexException {
                // The node lock serializes specialization, so two threads reading at once cannot
                // both create a profile.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // The profile is assigned before the state bit is set, so a reader that sees
                    // state_ nonzero on the fast path finds a profile to pass.
                    this.exception_ = BranchProfile.create();
                    state = (state | 0b1);
                    this.state_ = state;

                    // The lock is released before the Keys read so that call does not run while
                    // holding it; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.readArrayElement(index, this.exception_);
                } finally {
                    // Unlocks here only if an exception was thrown before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With a single case there are only two outcomes: never specialized, or
                // specialized to the one profile-holding case.
                int state = this.state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

        @GeneratedBy(NFILibrary.Keys.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof NFILibrary.Keys) || KeysGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.NFILibrary.Keys'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof NFILibrary.Keys;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached instance is shared and must not be inserted into any node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it handles every accepted receiver without
                // caching anything.
                return NodeCost.MEGAMORPHIC;
            }

            @SuppressWarnings("unused")
            @TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFILibrary.Keys) receiver_).hasArrayElements();
            }

            @SuppressWarnings("unused")
            @TruffleBoundary
            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                try {
                    return ((NFILibrary.Keys) receiver_).getArraySize();
                } catch (UnsupportedMessageException exception) {
                    throw exception;
                }
            }

            @SuppressWarnings("unused")
            @TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFILibrary.Keys) receiver_).isArrayElementReadable(index);
            }

            @TruffleBoundary
            @SuppressWarnings("unused")
            @Override
            public Object readArrayElement(Object receiver_, long index) throws InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiver_;
                // The shared uncached profile takes the place of the per-node profile that the
                // Cached variant keeps.
                return receiver.readArrayElement(index, BranchProfile.getUncached());
            }

        }

    }

}
