/*
 * Makes RScope.ArgumentNamesObject visible to Truffle interop as a read-only array by registering
 * an InteropLibrary export for that class when this class is initialized. Each array message casts
 * the receiver and forwards to the object's own method of the same name. The export produces two
 * kinds of library: Cached instances keep a lazily created ConditionProfile and a state word, and
 * Uncached instances pass the shared uncached profile and mark each message as a compilation
 * boundary. The first readArrayElement on a Cached instance creates its profile under the library
 * lock and then sets the state.
 */
package com.oracle.truffle.r.runtime.env;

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
import com.oracle.truffle.api.profiles.ConditionProfile;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RScope.ArgumentNamesObject.class)
final class ArgumentNamesObjectGen {

    /**
     * Private so the holder is never instantiated; it exists only for its nested export and static
     * registration.
     */
    private ArgumentNamesObjectGen() {
    }

    @GeneratedBy(RScope.ArgumentNamesObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RScope.ArgumentNamesObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObj) {
            assert receiverObj instanceof RScope.ArgumentNamesObject;
            InteropLibrary uncachedObj = new Uncached();
            return uncachedObj;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObj) {
            assert receiverObj instanceof RScope.ArgumentNamesObject;
            return new Cached();
        }

        @GeneratedBy(RScope.ArgumentNamesObject.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit 0 is set once invalidIndexProfile__ exists; zero means no read has happened yet.
             * Volatile so other threads see the update, compilation-final so compiled code folds
             * it as a constant.
             */
            @CompilationFinal private volatile int state_0;

            /**
             * Created on the first readArrayElement and then reused for every later read through
             * this instance.
             */
            @CompilationFinal private com.oracle.truffle.api.profiles.ConditionProfile invalidIndexProfile__;

            @Override
            public boolean accepts(Object receiverObj) {
                // The assert rejects a receiver of this class that also reports a dynamic dispatch
                // target, since this export expects static dispatch.
                assert !(receiverObj instanceof RScope.ArgumentNamesObject) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverObj) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof RScope.ArgumentNamesObject;
            }

            Cached() {
            }

            @Override
            public boolean hasArrayElements(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must sit in a node tree before use; the uncached variant skips
                // this check.
                assert assertAdopted();
                RScope.ArgumentNamesObject castReceiverObj = (RScope.ArgumentNamesObject) receiverObj;
                return castReceiverObj.hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiverObj) throws UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.ArgumentNamesObject castReceiverObj = (RScope.ArgumentNamesObject) receiverObj;
                return castReceiverObj.getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiverObj, long index) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.ArgumentNamesObject castReceiverObj = (RScope.ArgumentNamesObject) receiverObj;
                return castReceiverObj.isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiverObj, long indexObj) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.ArgumentNamesObject castReceiverObj = (RScope.ArgumentNamesObject) receiverObj;
                // Reads the volatile field once so the branch and the call agree on a single
                // value.
                int state = state_0;
                if (state != 0) {
                    return castReceiverObj.readArrayElement(indexObj, invalidIndexProfile__);
                } else {
                    // State and profile are compilation-final and are about to change, so compiled
                    // code that assumed state zero must be discarded first.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(castReceiverObj, indexObj);
                }
            }

            /**
             * Writes the profile before the state bit, so a thread that sees a nonzero state also
             * sees the profile. The lock is released before the receiver call so its work runs
             * unlocked; hasLock tells the finally block whether an exception came before that
             * release.
             */
            private Object executeAndSpecialize(RScope.ArgumentNamesObject castReceiverObj, long indexObj) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s0 = state_0;
                try {
                    invalidIndexProfile__ = com.oracle.truffle.api.profiles.ConditionProfile.createBinaryProfile();
                    state_0 = s0 |= 0b1;
                    lock.unlock();
                    hasLock = false;
                    return castReceiverObj.readArrayElement(indexObj, invalidIndexProfile__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED until the first readArrayElement sets bit 0, MONOMORPHIC afterwards.
             */
            public NodeCost getCost() {
                int state = state_0;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        @GeneratedBy(RScope.ArgumentNamesObject.class)
        private static final class Uncached extends InteropLibrary {
            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof RScope.ArgumentNamesObject) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverObj) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof RScope.ArgumentNamesObject;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RScope.ArgumentNamesObject castReceiverObj = (RScope.ArgumentNamesObject) receiverObj;
                return castReceiverObj.hasArrayElements();
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiverObj) throws UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RScope.ArgumentNamesObject castReceiverObj = (RScope.ArgumentNamesObject) receiverObj;
                return castReceiverObj.getArraySize();
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiverObj, long index) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RScope.ArgumentNamesObject castReceiverObj = (RScope.ArgumentNamesObject) receiverObj;
                return castReceiverObj.isArrayElementReadable(index);
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object receiverObj, long indexObj) throws InvalidArrayIndexException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RScope.ArgumentNamesObject castReceiverObj = (RScope.ArgumentNamesObject) receiverObj;
                // The uncached profile is passed in place of a per-node one, so no branch
                // statistics are kept here.
                return castReceiverObj.readArrayElement(indexObj, ConditionProfile.getUncached());
            }
        }
    }

    /**
     * Used only by the accepts assertions to check that no dynamic dispatch target exists.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialization, so the export is registered as soon as this class is
        // loaded.
        LibraryExport.register(RScope.ArgumentNamesObject.class, new InteropLibraryExports());
    }
}
